/*
 * Lets the user pick people for a project, either one person (returning id, name, type and mobile)
 * or several (returning the selected Plan entries plus comma-joined id, name and type strings).
 * The same activity runs at three levels chosen by the isSecondLevel extra: level 0 loads the
 * category tabs and then the base list, level 1 lists one category, and level 2 lists in-service
 * employees from a url passed in by the caller. Each tab opens another instance with request code
 * 16 and passes it the current mSelectedList; a confirmed result (256) is sent straight back up,
 * while a back result (257) only refreshes the parent's selection. Server replies arrive in
 * onSuccess keyed by request code: 357 for the tabs, 355 for the person list and 732 for toggling
 * a default copy person. List content lives in mList, letterIndexes, sections and isSelected,
 * which initData hands to the adapter that isMultiple selects.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XzPersonAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the listener interfaces of both adapters, but initData creates and wires only one of
 * them, so only that adapter's callbacks arrive.
 */
public class PersonSelectorActivity extends BaseActivity implements View.OnClickListener, PersonSelectorListAdapter.OnCopyClickListener, XzPersonAdapter.OnCopyClickListener {
    /**
     * Each int flag is read from the launching intent with a default of 0, except fromType, which
     * defaults to 1. noCheckTab and noCheckGYS go into the list url as notgr and notgys, and
     * isCopyUser enables the long-press default-copy popup.
     */
    private int projectId, isSecondLevel, noCheckTab, noCheckGYS, isCopyUser, isCopy, fromType;
    private boolean isMultiple;//是否多选
    private ListView mListView;
    /**
     * Base list url. At level 0 it ends in "&type=" with nothing after it, at level 1 the type
     * extra is appended, and at level 2 it is replaced by the url extra. Searches, reloads and the
     * child tab urls are all built from it.
     */
    private String Url;
    private AppBarLayout mAppBarLayout;
    private PersonSelectorListAdapter mCopyAdapter;
    private XzPersonAdapter mCopySingleAdapter;
    private List<Plan> mList = new ArrayList<>();
    /**
     * Maps each index letter to the mList position where that letter's run begins, so the side
     * letter bar can jump to it.
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<>();
    /**
     * Sized to mList; it holds a letter only at the first row of each run and null at every other
     * position.
     */
    private String[] sections;
    private TextView allSelectTx, submitMoreTx;
    private View selectView;
    /**
     * Maps each row position to its checked state. It is shared with the multi-select adapter and
     * rebuilt on every multi-select load.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();
    /**
     * The running selection. It travels to child levels as an extra and comes back in the "plans"
     * extra, so every level edits the same logical set.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<>();
    /**
     * Set to true on ACTION_UP and to false on any other touch action. onScroll snaps the app bar
     * open only while it is true, which means no snap happens while the finger is still down.
     */
    private boolean mIsScrollY;//手指是否已抬起

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        isMultiple = getIntent().getBooleanExtra("isMultiple", false);
        isSecondLevel = getIntent().getIntExtra("isSecondLevel", 0);
        noCheckTab = getIntent().getIntExtra("noCheckTab", 0);
        noCheckGYS = getIntent().getIntExtra("noCheckGYS", 0);
        isCopyUser = getIntent().getIntExtra("isCopyUser", 0);
        isCopy = getIntent().getIntExtra("isCopy", 0);
        fromType = getIntent().getIntExtra("fromType", 1);
        // A missing extra yields null, and null is replaced with an empty list so that later
        // size() calls and loops work.
        mSelectedList = (ArrayList<Plan>) getIntent().getSerializableExtra("mSelectedList");
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }

        // Built before the level branch: level 1 appends the type, level 2 overwrites the whole
        // value, and level 0 keeps the trailing empty type.
        Url = "/newmobilehandle/projectdynamic.ashx?action=personliablev1&projectId=" + projectId + "&notgr=" + noCheckTab + "&notgys=" + noCheckGYS + "&fromModule=" + getIntent().getIntExtra("fromModule", 0) + "&isCopyUser=" + isCopyUser + "&type=";
        // A non-empty title extra replaces the default title that setTitleString returns.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // initView must run before initData, because initData sets the adapter on mListView, and
        // initView is where mListView is looked up.
        initView();
        initData();
        // The six row listeners are attached at every level, whether or not the rows are currently
        // visible.
        findViewById(R.id.in_service_employees_linear).setOnClickListener(this);
        findViewById(R.id.contractor_linear).setOnClickListener(this);
        findViewById(R.id.worker_linear).setOnClickListener(this);
        findViewById(R.id.supplier_linear).setOnClickListener(this);
        findViewById(R.id.owner_linear).setOnClickListener(this);
        findViewById(R.id.see_organizational_structure_linear).setOnClickListener(this);
        // Level 0 asks for the tab groups first (357). The person list request (355) is sent from
        // onSuccess only after that reply reports success.
        if (isSecondLevel == 0) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getzgusergroup&type=" + getIntent().getIntExtra("type", 0) + "&projectid=" + projectId, 357, this);
        } else if (isSecondLevel == 1) {
            Url = Url + getIntent().getIntExtra("type", 0);
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(Url, 355, this);
        } else if (isSecondLevel == 2) {
            // The organizational structure row is made visible when isShowOrganizational is 0,
            // which is the default.
            if (getIntent().getIntExtra("isShowOrganizational", 0) == 0) {
                findViewById(R.id.see_organizational_structure_linear).setVisibility(View.VISIBLE);
            }
            // Level 2 takes its whole request url from the caller, so searches and reloads in this
            // instance also use that url.
            Url = getIntent().getStringExtra("url");
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(Url, 355, this);
        }
    }

    private void initView() {
        // The select-all bar and the confirm button are looked up only in multi-select mode; in
        // single mode these fields stay null.
        if (isMultiple) {
            selectView = findViewById(R.id.select_view);
            allSelectTx = (TextView) findViewById(R.id.all_select_tx);
            selectView.setOnClickListener(this);
            allSelectTx.setOnClickListener(this);
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
            submitMoreTx = (TextView) findViewById(R.id.submit_more_tx);
            submitMoreTx.setOnClickListener(this);
        }
        mListView = (ListView) findViewById(R.id.listview_all_city);
        // Records whether the finger has been lifted. If the list is exactly at its top when the
        // finger lifts, the app bar is expanded fully. Returning false leaves the list's own touch
        // handling intact.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mIsScrollY = true;
                    if (getScrollY() == 0)
                        scrollToTop(true, 0);
                } else
                    mIsScrollY = false;
                return false;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Every scroll event either snaps the app bar open or forwards the estimated
                // scroll distance to the app bar's behavior as a nested pre-scroll.
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
                if (behavior != null) {
                    // Within 20 pixels of the top, the bar is expanded, but only after the finger
                    // is up. Further down, the estimated offset is passed as dy so the bar follows
                    // the list. Example: with the first row visible and its top at -15, getScrollY
                    // returns 15, and the bar snaps open after the finger lifts. Any position past
                    // the first row adds the list height, so it always takes the else branch.
                    if (getScrollY() <= 20) {
                        if (mIsScrollY) {
                            scrollToTop(true, 0);
                        }
                    } else {
                        behavior.onNestedPreScroll((CoordinatorLayout) findViewById(R.id.coordinator_layout), mAppBarLayout, mListView, 0, getScrollY(), new int[]{0, 0}, 0);
                    }
                }
            }
        });
        ScrollConstants.setListViewEmpty(mListView, this);
        TextView mLetterTx = (TextView) findViewById(R.id.tv_letter_overlay);
        CopyLetterBar mCopyLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mCopyLetterBar.setOverlay(mLetterTx);
        // Jumps the list to the position that the active adapter reports for the tapped letter.
        mCopyLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                if (isMultiple) {
                    int position = mCopyAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                } else {
                    int position = mCopySingleAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                }
            }
        });
        SearchView mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setHint("请输入姓名");
        mSearchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String msg) {
                // Any "&keyword=" text is removed from the input before the request is sent.
                msg = msg.replace("&keyword=", "");
                // The list and letter indexes are cleared before the request; the 355 reply
                // refills them through the same binders as a normal load.
                mList.clear();
                letterIndexes.clear();
                sections = new String[mList.size()];
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                // The level 2 employee endpoint receives searctype and searckeyword in the body,
                // while other levels receive keyWord. In both cases the keyword is also UTF-8
                // URL-encoded into the query string.
                if (isSecondLevel == 2) {
                    params.put("searctype", "1");
                    params.put("searckeyword", msg);
                } else {
                    params.put("keyWord", msg);
                }
                try {
                    _Volley().volleyStringRequest_POST(Url + "&keyword=" + URLEncoder.encode(msg.replace("&keyword=", ""), "utf-8"), 355, params, PersonSelectorActivity.this);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSuccess(String json, int requestCode) {
        setLoadingDiaLog(false);
        // Every reply passes through Utils.jsonIsTrue first, and a status of 200 is the success
        // test for each request code.
        JSONObject object = Utils.jsonIsTrue(json);
        if (requestCode == 357) {
            if (object.getIntValue("status") == 200) {
                // Each tab row carries an index: 1 is in-service employees, 2 contractor, 3
                // supplier, 4 worker and 6 owner. A matching index makes its row visible and sets
                // the row's label from tabName. Null entries and any other index values are
                // skipped.
                JSONArray array = JSON.parseArray(JSON.parseObject(object.getString("data")).getString("rows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                        if (jsonObject == null) continue;
                        if (jsonObject.getIntValue("index") == 1) {
                            findViewById(R.id.in_service_employees_linear).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.in_service_employees_tv)).setText(jsonObject.getString("tabName"));
                        } else if (jsonObject.getIntValue("index") == 2) {
                            findViewById(R.id.contractor_linear).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.contractor_tv)).setText(jsonObject.getString("tabName").replace("承包方", Utils.getCustomName(this, "custom_params_exStr")));
                        } else if (jsonObject.getIntValue("index") == 3) {
                            findViewById(R.id.supplier_linear).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.supplier_tv)).setText(jsonObject.getString("tabName"));
                        } else if (jsonObject.getIntValue("index") == 4) {
                            findViewById(R.id.worker_linear).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.worker_tv)).setText(jsonObject.getString("tabName"));
                        } else if (jsonObject.getIntValue("index") == 6) {
                            findViewById(R.id.owner_linear).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.owner_tv)).setText(jsonObject.getString("tabName"));
                        }
                    }
                }
                // The person list is requested only after the tabs are shown, and the loading
                // dialog is turned back on for this second request.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(Url, 355, this);
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requestCode == 355) {
            if (object.getIntValue("status") == 200) {
                // The binder is chosen by mode and level. Level 2 replies carry people under
                // data.userList with personnelName and avatar keys; other levels carry them under
                // data.rows with name and avatars keys.
                if (isMultiple) {
                    if (isSecondLevel == 2) {
                        setMemberContent(json);
                    } else {
                        setContent(json);
                    }
                } else {
                    if (isSecondLevel == 2) {
                        mSingleBind(json);
                    } else {
                        Bind(json);
                    }
                }
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requestCode == 732) {//设置/取消默认抄送人员
            if (object.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(Url, 355, this);
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Failures for every request code are handed to Config.setRequestFailure in the same way.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_personselector_addcopy_list);
    }

    @Override
    protected void onBackClick(View view) {
        // In multi-select mode, back returns the selection with result 257, so the parent keeps
        // the edits without confirming them. In single-select mode it just closes without setting
        // a result.
        if (isMultiple) {
            mBackResult(257);
        } else {
            finish();
        }
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /**
     * Multi-select binder for data.rows. A row is marked checked when the server's isCheked is 1,
     * or when its id and type match an entry in mSelectedList. count tallies only the matches
     * against the selection.
     */
    private void setContent(String json) {
        JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") == 200) {
            JSONArray array = JSON.parseArray(JSON.parseObject(object.getString("data")).getString("rows"));
            mList.clear();
            int count = 0;
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                    int isChecked = jsonObject.getIntValue("isCheked");
                    for (int j = 0; j < mSelectedList.size(); j++) {
                        if (jsonObject.getIntValue("id") == mSelectedList.get(j).getId() && jsonObject.getString("type").equals(mSelectedList.get(j).getType())) {
                            count++;
                            isChecked = 1;
                            break;
                        }
                    }
                    // Rows with an empty avatars value get a fixed default avatar address, and
                    // isdefault marks a default copy person.
                    mList.add(new Plan(jsonObject.getIntValue("id"), jsonObject.getString("name"), isChecked, jsonObject.getString("pinyin"), TextUtils.isEmpty(jsonObject.getString("avatars")) ? "http://m.sample-host.example/html/images/defaultavatar.jpg" : jsonObject.getString("avatars"), jsonObject.getString("type"), jsonObject.getIntValue("isdefault")));
                }
            }
            // A letter is recorded only where it differs from the previous row's letter. Example:
            // pinyin "AN", "AO", "BAI" give letterIndexes A→0 and B→2, and sections[0]="A",
            // sections[1]=null, sections[2]="B". If rows of one letter are not contiguous, the
            // later run overwrites that letter's index.
            sections = new String[mList.size()];
            String lastIndex;
            for (int j = 0; j < mList.size(); j++) {
                String firstIndex = PinyinUtils.getCopyLetter1(mList.get(j).getPinyin().toUpperCase());
                if (j >= 1) {
                    lastIndex = PinyinUtils.getCopyLetter1(mList.get(j - 1).getPinyin().toUpperCase());
                } else {
                    lastIndex = "";
                }
                if (!TextUtils.equals(firstIndex, lastIndex)) {
                    letterIndexes.put(firstIndex, j);
                    sections[j] = firstIndex;
                }
            }
            // isSelected is refilled for every current position from each row's checked flag.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getIsCheked() == 1) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
            // The header shows "取消全选" only when the matched count equals the row count.
            // Example: with 5 rows and 4 of them already in the selection, it shows "全选"; with
            // 5 of 5 it shows the cancel state.
            if (mList.size() > 0 && mList.size() == count) {
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                allSelectTx.setText("取消全选");
            } else {
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                allSelectTx.setText("全选");
            }
            // The confirm label shows the size of mSelectedList, not the number of checked rows.
            // Rows checked only by the server's isCheked are not added to the selection here.
            submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
            mCopyAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    /**
     * Same steps as setContent, applied to the level 2 employee reply, which is read from
     * data.userList using the personnelName and avatar keys.
     */
    private void setMemberContent(String json) {
        JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") == 200) {
            JSONArray array = JSON.parseArray(JSON.parseObject(object.getString("data")).getString("userList"));
            mList.clear();
            int count = 0;
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                    int isChecked = jsonObject.getIntValue("isCheked");
                    for (int j = 0; j < mSelectedList.size(); j++) {
                        if (jsonObject.getIntValue("id") == mSelectedList.get(j).getId() && jsonObject.getString("type").equals(mSelectedList.get(j).getType())) {
                            count++;
                            isChecked = 1;
                            break;
                        }
                    }
                    mList.add(new Plan(jsonObject.getIntValue("id"), jsonObject.getString("personnelName"), isChecked, jsonObject.getString("pinyin"), TextUtils.isEmpty(jsonObject.getString("avatar")) ? "http://m.sample-host.example/html/images/defaultavatar.jpg" : jsonObject.getString("avatar"), jsonObject.getString("type"), jsonObject.getIntValue("isdefault")));
                }
            }
            sections = new String[mList.size()];
            String lastIndex;
            for (int j = 0; j < mList.size(); j++) {
                String firstIndex = PinyinUtils.getCopyLetter1(mList.get(j).getPinyin().toUpperCase());
                if (j >= 1) {
                    lastIndex = PinyinUtils.getCopyLetter1(mList.get(j - 1).getPinyin().toUpperCase());
                } else {
                    lastIndex = "";
                }
                if (!TextUtils.equals(firstIndex, lastIndex)) {
                    letterIndexes.put(firstIndex, j);
                    sections[j] = firstIndex;
                }
            }
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getIsCheked() == 1) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
            // Same header rule as setContent: the cancel state appears only when count equals
            // mList.size().
            if (mList.size() > 0 && mList.size() == count) {
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                allSelectTx.setText("取消全选");
            } else {
                selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                allSelectTx.setText("全选");
            }
            submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
            mCopyAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    /**
     * Single-select binder for data.rows. Rows carry no check state; each row's mobile is kept so
     * that onCopyClick can return it. Null array entries are skipped.
     */
    public void Bind(String json) {
        JSONArray array = JSON.parseArray(JSON.parseObject(JSON.parseObject(json).getString("data")).getString("rows"));
        mList.clear();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object == null) continue;
                Plan plan = new Plan(object.getIntValue("id"), object.getString("name"), object.getString("pinyin"), object.getString("avatars"), object.getString("type"));
                plan.mobile = object.getString("mobile");
                mList.add(plan);
            }
        }
        sections = new String[mList.size()];
        String lastIndex;
        for (int j = 0; j < mList.size(); j++) {
            // Uses getCopyLetter on the raw pinyin, whereas the multi-select binders use
            // getCopyLetter1 on upper-cased pinyin. The section rule is otherwise the same.
            String firstIndex = PinyinUtils.getCopyLetter(mList.get(j).getPinyin());
            if (j >= 1) {
                lastIndex = PinyinUtils.getCopyLetter(mList.get(j - 1).getPinyin());
            } else {
                lastIndex = "";
            }
            if (!TextUtils.equals(firstIndex, lastIndex)) {
                letterIndexes.put(firstIndex, j);
                sections[j] = firstIndex;
            }
        }
        mCopySingleAdapter.notifyDataSetChanged();
    }

    /**
     * 选择在职人员
     *
     * @param json
     */
    public void mSingleBind(String json) {
        // Same steps as Bind, applied to the level 2 employee reply under data.userList, which
        // uses the personnelName and avatar keys.
        JSONArray array = JSON.parseArray(JSON.parseObject(JSON.parseObject(json).getString("data")).getString("userList"));
        mList.clear();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object == null) continue;
                Plan plan = new Plan(object.getIntValue("id"), object.getString("personnelName"), object.getString("pinyin"), object.getString("avatar"), object.getString("type"));
                plan.mobile = object.getString("mobile");
                mList.add(plan);
            }
        }
        sections = new String[mList.size()];
        String lastIndex;
        for (int j = 0; j < mList.size(); j++) {
            String firstIndex = PinyinUtils.getCopyLetter(mList.get(j).getPinyin());
            if (j >= 1) {
                lastIndex = PinyinUtils.getCopyLetter(mList.get(j - 1).getPinyin());
            } else {
                lastIndex = "";
            }
            if (!TextUtils.equals(firstIndex, lastIndex)) {
                letterIndexes.put(firstIndex, j);
                sections[j] = firstIndex;
            }
        }
        mCopySingleAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the single adapter this instance uses, over the shared mList, letterIndexes and
     * sections, plus isSelected in multi mode. The binders later refill these collections and call
     * notifyDataSetChanged on that adapter.
     */
    private void initData() {
        mList.clear();
        letterIndexes.clear();
        sections = new String[mList.size()];
        if (isMultiple) {
            mCopyAdapter = new PersonSelectorListAdapter(this, mList, letterIndexes, sections, isSelected);
            mListView.setAdapter(mCopyAdapter);
            mCopyAdapter.setOnCityClickListener(this);
        } else {
            mCopySingleAdapter = new XzPersonAdapter(this, mList, letterIndexes, sections);
            mListView.setAdapter(mCopySingleAdapter);
            mCopySingleAdapter.setOnCityClickListener(this);
        }
    }

    @Override
    public void onCopyClick(String id, Plan bean) {
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (("" + mSelectedList.get(i).getId()).equals(id) && TextUtils.equals(mSelectedList.get(i).getType(), bean.getType())) {
                mSelectedList.remove(i);
            }
        }
        mSelectedList.add(bean);
        submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
    }

    @Override
    public void onRemoveClick(String id) {
        // A non-numeric id leaves intId at 0.
        int intId = 0;
        try {
            intId = Integer.valueOf(id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Walks backwards so that each removal does not shift indexes that have not been visited
        // yet. It removes every person entry with this id, whatever its type, but keeps department
        // entries (isDepart 1).
        for (int i = mSelectedList.size() - 1; i >= 0; i--) {
            if (mSelectedList.get(i).getId() == intId && mSelectedList.get(i).isDepart != 1) {
                mSelectedList.remove(i);
            }
        }
        submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
    }

    @Override
    public void onLongClick(View view, int position) {
        if (isCopyUser == 1) {
            showItemPopWindow(view, position);
        }
    }

    @Override
    public void onCopyClick(String id, String name, String type) {
        Intent mIntent = new Intent();
        mIntent.putExtra("addId", id);
        mIntent.putExtra("addName", name);
        mIntent.putExtra("type", type);
        String mobile = "";
        for (int i = 0; i < mList.size(); i++) {
            if (id.equals("" + mList.get(i).getId())) {
                mobile = mList.get(i).mobile;
                break;
            }
        }
        mIntent.putExtra("mobile", mobile);
        setResult(256, mIntent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_more_tx:
                mBackResult(256);
                break;
            case R.id.select_view:
            case R.id.all_select_tx:
                // Select-all decides its action from the current label text. It checks or unchecks
                // every row through the adapter, and the button then shows mList.size() or 0.
                if (allSelectTx.getText().toString().equals("全选")) {
                    mCopyAdapter.setChecked(true);
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    allSelectTx.setText("取消全选");
                    submitMoreTx.setText("确定 (" + mList.size() + ")");
                } else {
                    mCopyAdapter.setChecked(false);
                    selectView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    allSelectTx.setText("全选");
                    submitMoreTx.setText("确定 (0)");
                }
                break;
            case R.id.in_service_employees_linear://选择在职人员
                // Opens this activity at level 2 for in-service employees with request code 16. It
                // passes the selection, the mode, the isShowOrganizational flag, and an employee
                // list url built from fromType and projectId.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class).
                        putExtra("isCopyUser", isCopyUser).
                        putExtra("isSecondLevel", 2).
                        putExtra("mSelectedList", mSelectedList).
                        putExtra("isShowOrganizational", getIntent().getIntExtra("isShowOrganizational", 0)).
                        putExtra("isMultiple", isMultiple).//是否多选 true：：多选 false：单选
                        putExtra("isCopy", isCopy).
                        putExtra("fromType", fromType).
                        putExtra("projectId", projectId).
                        putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=" + fromType + "&projectid=" + projectId).
                        putExtra("title", "在职员工"), 16);
                break;
            case R.id.contractor_linear:
                // Contractor list: level 1 with type 2, and with noCheckTab 1 and noCheckGYS 1, so
                // the child's url carries notgr=1 and notgys=1. The title comes from the tab's
                // label.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class).
                        putExtra("isSecondLevel", 1).
                        putExtra("mSelectedList", mSelectedList).
                        putExtra("noCheckTab", 1).
                        putExtra("isCopyUser", isCopyUser).
                        putExtra("type", 2).
                        putExtra("isMultiple", isMultiple).
                        putExtra("projectId", projectId).
                        putExtra("noCheckGYS", 1).
                        putExtra("url", Url + "2").
                        putExtra("title", ((TextView) findViewById(R.id.contractor_tv)).getText().toString()), 16);
                break;
            case R.id.worker_linear:
                // Worker list: type 3, with noCheckTab 0 and noCheckGYS 1.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class).
                        putExtra("isSecondLevel", 1).
                        putExtra("mSelectedList", mSelectedList).
                        putExtra("noCheckTab", 0).
                        putExtra("isCopyUser", isCopyUser).
                        putExtra("type", 3).
                        putExtra("isMultiple", isMultiple).
                        putExtra("projectId", projectId).
                        putExtra("noCheckGYS", 1).
                        putExtra("url", Url + "3").
                        putExtra("title", ((TextView) findViewById(R.id.worker_tv)).getText().toString()), 16);
                break;
            case R.id.supplier_linear:
                // Supplier list: type 4, with noCheckTab 1 and noCheckGYS 0.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class).
                        putExtra("isCopyUser", isCopyUser).
                        putExtra("isSecondLevel", 1).
                        putExtra("mSelectedList", mSelectedList).
                        putExtra("noCheckTab", 1).
                        putExtra("isMultiple", isMultiple).
                        putExtra("projectId", projectId).
                        putExtra("noCheckGYS", 0).
                        putExtra("type", 4).
                        putExtra("url", Url + "4").
                        putExtra("title", ((TextView) findViewById(R.id.supplier_tv)).getText().toString()), 16);
                break;
            case R.id.owner_linear:
                // Owner list: type 6, with the same flags as the supplier list.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class).
                        putExtra("isCopyUser", isCopyUser).
                        putExtra("isSecondLevel", 1).
                        putExtra("mSelectedList", mSelectedList).
                        putExtra("noCheckTab", 1).
                        putExtra("isMultiple", isMultiple).
                        putExtra("projectId", projectId).
                        putExtra("noCheckGYS", 0).
                        putExtra("type", 6).
                        putExtra("url", Url + "6").
                        putExtra("title", ((TextView) findViewById(R.id.owner_tv)).getText().toString()), 16);
                break;
            case R.id.see_organizational_structure_linear:
                // Opens the department picker with the same request code 16, so its result goes
                // through onActivityResult like a child level's result.
                startActivityForResult(new Intent(this, PersonSelectorDepartmentActivity.class).
                        putExtra("projectId", projectId).
                        putExtra("mSelectedList", mSelectedList).
                        putExtra("isMultiple", isMultiple).
                        putExtra("isCopyUser", isCopyUser).
                        putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=" + fromType + "&projectid=" + projectId), 16);
                break;
        }
    }

    /**
     * Builds the multi-select result. Entries with id 0 are skipped. Departments (isDepart 1) go
     * into partyDepartId as bare ids, people go into partyId as "type|id", and partyName and
     * partyType list every kept entry in order. Example: a person with type 1, id 5 and name "A",
     * followed by a department with id 3 and name "D", give partyId "1|5", partyDepartId "3" and
     * partyName "A,D".
     */
    private void mBackResult(int result) {
        String userIds = "", partyId = "", partyName = "", partyType = "";
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (mSelectedList.get(i).getId() == 0) continue;
            if (mSelectedList.get(i).isDepart == 1) {//部门
                if (partyId.equals("")) {
                    partyId = partyId + String.valueOf(mSelectedList.get(i).getId());
                } else {
                    partyId = partyId + "," + String.valueOf(mSelectedList.get(i).getId());
                }
            } else {//人员
                if (userIds.equals("")) {
                    userIds = userIds + mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                } else {
                    userIds = userIds + "," + mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                }
            }
            if (partyName.equals("")) {
                partyName = partyName + mSelectedList.get(i).getName();
            } else {
                partyName = partyName + "," + mSelectedList.get(i).getName();
            }
            try {
                if (partyType.equals("")) {
                    partyType = partyType + mSelectedList.get(i).getType();
                } else {
                    partyType = partyType + "," + mSelectedList.get(i).getType();
                }
            } catch (Exception e) {
                partyType = "";
            }
        }
        // Also returns the full selection as "plans" and echoes back the incoming positionId
        // extra, which defaults to 0.
        Intent intent = new Intent();
        intent.putExtra("partyId", userIds);//人员ID
        intent.putExtra("partyDepartId", partyId);//部门ID
        intent.putExtra("partyName", partyName);//人员名字/部门名字
        intent.putExtra("partyType", partyType);//类型
        intent.putExtra("positionId", getIntent().getIntExtra("positionId", 0));//岗位ID
        intent.putExtra("plans", mSelectedList);
        setResult(result, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed child (256) ends this level as well. In multi mode, the child's plans
        // replace the selection and are returned upward with 256, so a confirm closes each
        // selector level above it.
        if (requestCode == 16 && resultCode == 256) {
            if (isMultiple) {
                try {
                    mSelectedList.clear();
                    mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBackResult(256);
            } else {
                // Single-select forwards the id, name, type and mobile extras received from the
                // child.
                Intent mIntent = new Intent();
                mIntent.putExtra("addId", data.getStringExtra("addId"));
                mIntent.putExtra("addName", data.getStringExtra("addName"));
                mIntent.putExtra("type", data.getStringExtra("type"));
                mIntent.putExtra("mobile", data.getStringExtra("mobile"));
                setResult(256, mIntent);
                finish();
            }
        } else if (requestCode == 16 && resultCode == 257) {//多选返回点击按钮的返回事件,返回保存的选项
            try {
                mSelectedList.clear();
                mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
                submitMoreTx.setText("确定 (" + mSelectedList.size() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves the same as onBackClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMultiple) {
                mBackResult(257);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The row that was long-pressed, kept so the dismiss listener can restore its background.
     */
    private View itemView;

    /**
     * Shows a popup to set or cancel the row as the default copy person, depending on the row's
     * isdefault value. Tapping it sends "type|id" as useridstr to the set or cancel endpoint under
     * request code 732, and that reply reloads the list.
     */
    private void showItemPopWindow(View view, final int position) {
        itemView = view;
        final boolean isDefault;//默认抄送人员
        if (mList.get(position).getIsdefault() == 1) {
            isDefault = true;
        } else {
            isDefault = false;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.home_workreport_add_people_set_default, null);
        TextView tvSet = (TextView) contentView.findViewById(R.id.tv_set);
        final PopupWindow window = new PopupWindow(contentView, Utils.dip2px(this, 160), Utils.dip2px(this, 58));
        window.setOutsideTouchable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingDiaLog(true);
                HashMap<String, String> map = new HashMap<>();
                map.put("useridstr", mList.get(position).getType() + "|" + mList.get(position).getId());
                if (isDefault) {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=cancledefaultuser&projectid=" + projectId, 732, map, PersonSelectorActivity.this);
                } else {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=setdefaultuser&projectid=" + projectId, 732, map, PersonSelectorActivity.this);
                }
                window.dismiss();
            }
        });
        if (isDefault) {
            tvSet.setText("取消设置默认抄送人员");
        } else {
            tvSet.setText("设置默认抄送人员");
        }
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Anchored below the row, shifted right by a third of the row's width and raised by half
        // its height. The row is shaded gray while the popup shows and turned white again on
        // dismiss.
        window.showAsDropDown(view, view.getWidth() / 3, -view.getHeight() / 2);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                itemView.setBackgroundColor(ContextCompat.getColor(PersonSelectorActivity.this, R.color.white));
            }
        });
        itemView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_gray));
    }

    /**
     * 设置顶部工具栏的偏移
     *
     * @param animate true：偏移到 top 位置；false：完全收起
     */
    private void scrollToTop(boolean animate, int top) {
        // Acts only when the app bar uses AppBarLayout.Behavior. With animate true and top 0, the
        // bar is fully expanded; with animate false, it is offset by its full height, which
        // collapses it.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if (animate) {
                appBarLayoutBehavior.setTopAndBottomOffset(-top);
            } else {
                appBarLayoutBehavior.setTopAndBottomOffset(-mAppBarLayout.getHeight());
            }
        }
    }

    /**
     * Estimates the list's scroll offset in pixels from the first visible child, treating every
     * row as having that child's height, and adds the full list height once the list is past the
     * first row. Example: first visible position 2, row height 100, top -10 and list height 800
     * give 10 + 200 + 800 = 1010, while position 0 with top -15 gives 15. An empty list returns 0.
     */
    private int getScrollY() {
        int top = 0;
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition;
        firstVisiblePosition = mListView.getFirstVisiblePosition();
        top = c.getTop();
        int listHeight = 0;
        if (firstVisiblePosition >= 1) {
            listHeight = mListView.getHeight();
        }
        return -top + firstVisiblePosition * c.getHeight() + listHeight;
    }

}
