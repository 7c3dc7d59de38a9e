/*
 * Lets the user pick workers for a project from a server-supplied list and hands the choice back.
 * The list is indexed by pinyin initial and, in work-hour mode, can be filtered by category and
 * work type. onCreate reads the launch bundle, builds the views and fires the requests, and
 * onSuccess routes each reply by its tag: 355 fills the worker list through Bind, 357 builds the
 * category tree, 732 fills the work-type grid, and 20872 confirms an add. The current selection
 * lives in planMaps, and pullBase copies it into the parallel copyId/copyName/copyAvtars arrays
 * that onIntentClick joins into comma-separated strings. initData must run before any list reply
 * is bound, because it creates the collections and adapter that Bind fills; it is run again before
 * every search or filter reload.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.entity.TemplateDetails;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.CheckPersonListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.CheckPersonBeans;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择工人
 */
public class CheckWorkPersonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "CheckWorkPersonActivity";
    private EditText searchBox;// 搜索框
    private ListView mListView;// 工人列表listview
    private CopyLetterBar mLetterBar;// 字母表

    private HashMap<String, Integer> letterIndexes;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sections;// 存放存在的汉语拼音首字母
    /**
     * Maps a list position to whether that worker is checked. Bind sets every row to false, then
     * sets rows whose userId appears in copyId to true when num is 3.
     */
    private HashMap<Integer, Boolean> isSelected;
    private List<CheckPersonBeans> checkPersonBeansList;
    private ViewGroup emptyView;// 没有结果时显示的view
    private ListView mResultListView;// 搜索结果不为空时显示的listview
    private ImageView clearBtn;// 清空搜索内容按钮
    private CheckPersonListAdapter mCopyAdapter;
    /**
     * 已选工人ID数组
     */
    private int copyId[] = null;
    /**
     * 已选工人姓名数组
     */
    private String copyName[] = null;
    /**
     * 已选工人头像数组
     */
    private String copyAvtars[] = null;
    /**
     * The add* strings are comma-joined ids, names and avatars. onCreate empties them after
     * splitting the incoming values, and onIntentClick rebuilds them from the copy arrays.
     */
    private String addId = "";
    private String addName = "";
    private String addAvtar = "";
    /**
     * Selected workers keyed by the userId string, so selecting the same worker twice overwrites
     * the entry instead of adding a second one. Insertion order fixes the order of the copy arrays
     * in pullBase.
     */
    private LinkedHashMap<String, CheckPersonBeans> planMaps;
    private GridView mTypeList;//工种列表
    private PopupWindow mPopupWindow;
    private TreeListViewAdapter mTypeAdapter;//分类列表适配器
    private ListViewScroll mTypeChildList;//分类列表
    private ScrollView mTypeChildView;//二级菜单
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    private int projectId;

    private RelativeLayout mListRela;//筛选内容
    private View mViewList;//一级筛选
    private int workHour;
    private TextView screenTx;
    private LinearLayout detailsLinear;
    private ScreenTermTabView tabBtn;
    private int isScreen1;//标识第一个tab是否选择
    private int isScreen2;//标识第二个tab是否选择
    private AllCustomerScreenTextAdapter mScreenAdapter;
    /**
     * Entry kind: 3 seeds the selection from the bundle, and 1 lets confirm succeed with nothing
     * chosen.
     */
    private int num;
    private int type;
    /**
     * type is compared against this; when they match, confirm POSTs the selection and clicks add
     * to a multi-selection.
     */
    private int Add = 2;
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    /**
     * 0 means no work type is chosen; onItemClick sets it and the submit request sends it.
     */
    private int stockerId;//工种ID
    /**
     * Set to "" by the "全部类别" tree node and to "0" by reset; sent as categoryId on submit.
     */
    private String cid = "";//分类ID
    /**
     * Flat category nodes from reply 357, linked through id and pid. The reply appends to this
     * list without clearing it.
     */
    private List<FrameWork> mDatas1 = new ArrayList<>();
    /**
     * Sent as the id parameter of the selectedperson and addworkperson requests.
     */
    private int id;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_workplan_addcopy_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);// 加入activity管理
        workHour = getIntent().getIntExtra("workHour", 0);
        // The data bundle is required here; every read below dereferences it directly.
        Bundle bundle = getIntent().getBundleExtra("data");
        num = bundle.getInt("num");//入口类型，3为带入已选工人
        type = bundle.getInt("type");//2为添加
        id = bundle.getInt("id");
        projectId = bundle.getInt("projectId");
        Log.e(TAG, "onCreate: " + id);
        // Splits the incoming comma lists into parallel arrays. With an empty addId, copyId
        // becomes an empty array rather than null, so confirm does not report "no workers".
        if (num == 3) {//带入已选工人
            addName = bundle.getString("addName");
            addId = bundle.getString("addId");
            addAvtar = bundle.getString("addAvtar");
            copyName = convertStrToArray(addName);
            copyId = convertIntToArray(addId);
            copyAvtars = convertStrToArray(addAvtar);
            addId = "";
            addName = "";
            addAvtar = "";
        }
        if (workHour == 1) {//工时模式
            tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
            tabBtn.setVisibility(View.VISIBLE);
            tabBtn.setSettingTable(1,
                    1, 0, 0);
            tabBtn.setContent("全部类别", "全部工种", "", "");

            // Each tab toggles the filter panel. The first press opens the panel and records which
            // tab is open; pressing the same tab again closes it and clears the flag.
            tabBtn.setOnTabClick(new ScreenTermTabView.onScreenTabCick() {
                @Override
                public void tabLeft() {
                    // The left tab shows the category tree and hides the work-type grid and its
                    // label.
                    mTypeChildList.setVisibility(View.VISIBLE);
                    mTypeList.setVisibility(View.GONE);
                    mTypeChildView.setVisibility(View.VISIBLE);
                    screenTx.setVisibility(View.GONE);
                    if (isScreen1 == 0) {//如果第一项没有被选择,默认的
                        setClearNumberScreen(1, 0, 0, 0);
                        mListRela.setVisibility(View.VISIBLE);
                    } else {
                        mListRela.setVisibility(View.GONE);
                        tabBtn.setClearStyle();
                        isScreen1 = 0;//置空
                    }
                }

                @Override
                public void tabCenter() {
                    // The centre tab shows the work-type grid and hides the category tree.
                    mTypeChildList.setVisibility(View.GONE);
                    mTypeList.setVisibility(View.VISIBLE);
                    mTypeChildView.setVisibility(View.GONE);
                    screenTx.setVisibility(View.VISIBLE);
                    if (isScreen2 == 0) {//如果第二项没有被选择,默认的
                        setClearNumberScreen(0, 1, 0, 0);
                        mListRela.setVisibility(View.VISIBLE);
                    } else {
                        mListRela.setVisibility(View.GONE);
                        tabBtn.setClearStyle();
                        isScreen2 = 0;//置空
                    }
                }

                @Override
                public void tabRight() {

                }

                @Override
                public void tabRight1() {

                }
            });
        }
        // Order matters: initScreenView and initView look up views that the tab callbacks and
        // initData use, and initData binds its adapter to mListView found by initView.
        initScreenView();
        initView();
        initData();
        setTitleContent("工人");

        // Work-hour mode also loads the category tree (tag 357) and the work-type list (tag 732),
        // which feed the filter panel.
        if (workHour == 1) {//工时模式
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=grscreen&projectid=" + projectId, 357, this);//请求List
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/workPersonHourHandler.ashx?action=stockerlist&module=1&projectid=" + projectId, 1, 30, 732, this);//请求List
        }
        // module is 1 when workHour is positive and 0 otherwise. Both branches reply with tag 355,
        // so both end in Bind.
        if (type == Add) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=checkworkperson&projectid=" + projectId + "&module=" + (workHour > 0 ? 1 : 0), 355, this);//请求List
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=selectedperson&id=" + id + "&projectid=" + projectId + "&module=" + (workHour > 0 ? 1 : 0), 355, this);//请求List
        }
        LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The popup is built once here and reused; the more-click listener refills detailsLinear
        // before each show.
        View mPopupWindowView = mLayoutInflater.inflate(R.layout.home_coordination_workplan_addcopy_list_dialog, null);
        TextView titleTx = (TextView) mPopupWindowView.findViewById(R.id.design_project_title);
        titleTx.setText("历史服务记录");
        detailsLinear = (LinearLayout) mPopupWindowView.findViewById(R.id.details_linear);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPopupWindowView.findViewById(R.id.lLayout_diabg)
                .getLayoutParams();
        layoutParams.width = Utils.getUISize(this, 1.000);
        layoutParams.height = Utils.getUISize(this, 1.300);
        mPopupWindowView.findViewById(R.id.lLayout_diabg).setLayoutParams(layoutParams);
        // 创建一个PopupWindow
        // 参数1:contentView 指定PopupWindow的内容
        // 参数2:width 指定PopupWindow的宽度
        // 参数3:height 指定PopupWindow的长度
        mPopupWindow = new PopupWindow(mPopupWindowView, Utils.getUISize(this, 1.000), DynamicView.dynamicHeight(this));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);// true可被点击
        // 设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Only the first two flags are stored; the last two arguments are not read.
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2, int size3, int i) {
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
    }

    /**
     * 初始化筛选列表
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (GridView) findViewById(R.id.type_list);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        screenTx = (TextView) findViewById(R.id.screen_tx);
        screenTx.setOnClickListener(this);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        layoutParam.height = Utils.getUISize(this, 1.150);
        mTypeChildView.setLayoutParams(layoutParam);
    }

    /**
     * Single choice among work types: every state is reset to 0, then the tapped item gets 1 and
     * its id goes into stockerId. For example, tapping position 2 leaves only item 2 with state 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mScreenList.size(); i++) {
            ChangeScreen changeScreen = mScreenList.get(i);
            changeScreen.state = 0;
        }
        ChangeScreen changeScreen = mScreenList.get(position);
        stockerId = changeScreen.id;
        changeScreen.state = 1;
        mScreenList.set(position, changeScreen);
        mScreenAdapter.notifyDataSetChanged();
    }

    /**
     * 将字符串转成String数组
     */
    private String[] convertStrToArray(String src) {
        if (TextUtils.isEmpty(src)) {
            return new String[0];
        }
        String[] strArray = src.split(",");
        return strArray;
    }

    /**
     * 将字符串转成Int数组
     */
    private int[] convertIntToArray(String src) {
        if (TextUtils.isEmpty(src)) {
            return new int[0];
        }
        String[] strArray = src.split(",");
        int[] intArray = new int[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            intArray[i] = Utils.setInteger(strArray[i]);
        }
        return intArray;
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * copyId is null only when nothing was seeded and no worker was ever clicked, because pullBase
     * always leaves the arrays non-null.
     */
    @Override
    protected void onIntentClick(View view) {
        if (num != 1 && copyId == null) {
            ToastUtils.showShortToast(this, "工人不能为空！");
            return;
        }
        // Entry kind 1 may return an empty selection: empty strings are sent back with result code
        // 10001.
        if (num == 1 && copyId == null) {
            Intent intent = new Intent();
            intent.putExtra("addId", "");
            intent.putExtra("addName", "");
            intent.putExtra("addAvtar", "");
            setResult(10001, intent);
            finish();
            return;
        }
        // Joins with commas, using the empty accumulator as the first-element test. Example: [5,9]
        // gives "5,9". An empty name or avatar element leaves the accumulator empty, so the next
        // element starts the string without a leading comma.
        addId = "";
        for (int i = 0; i < copyId.length; i++) {
            if (addId.equals("")) {
                addId = String.valueOf(copyId[i]);
            } else {
                addId = addId + "," + String.valueOf(copyId[i]);
            }
        }

        addName = "";
        for (int i = 0; i < copyName.length; i++) {
            if (addName.equals("")) {
                addName = copyName[i];
            } else {
                addName = addName + "," + copyName[i];
            }
        }
        addAvtar = "";
        for (int i = 0; i < copyAvtars.length; i++) {
            if (addAvtar.equals("")) {
                addAvtar = copyAvtars[i];
            } else {
                addAvtar = addAvtar + "," + copyAvtars[i];
            }
        }
        // In add mode the ids are POSTed as workPersonId and the screen closes only after reply
        // 20872. Otherwise the three joined strings go straight back with result code 10001.
        if (type == Add) {
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<>();
            map.put("workPersonId", addId);
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=addworkperson&id=" + id + "&projectid=" + projectId, 20872, map, this);
        } else {
            Intent intent = new Intent();
            intent.putExtra("addId", addId);
            intent.putExtra("addName", addName);
            intent.putExtra("addAvtar", addAvtar);
            setResult(10001, intent);
            finish();
        }
    }

    /**
     * Appends the parsed workers to checkPersonBeansList and never clears it, so callers reset the
     * list through initData before a new load. The title count is the size of the reply array.
     */
    public void Bind(String s) {
        JSONObject json = JSON.parseObject(s);//返回的json
        JSONObject dataJson = JSON.parseObject(json.getString("data"));//返回的data中的json
        JSONArray array = JSON.parseArray(dataJson.getString("workPersonRows"));
        if (array != null) {
            TextView tvImg = (TextView) findViewById(R.id.all_titlename);
            tvImg.setSingleLine(false);
            tvImg.setText("工人(" + array.size() + ")");//设置总人数
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    CheckPersonBeans checkPersonBeans = new CheckPersonBeans(object.getIntValue("userId"), object.getString("userName"), object.getString("userAvatar"), object.getString("pinyin"));
                    checkPersonBeans.stockerName = object.getString("stockerName");
                    checkPersonBeans.mobile = object.getString("mobile");
                    // Each history record maps createTime to name, the site to formName and the
                    // node to remark; the more popup reads these three fields.
                    JSONArray jsonArray = JSON.parseArray(object.getString("serverList"));
                    if (jsonArray != null) {//如果有历史服务记录
                        for (int j = 0; j < jsonArray.size(); j++) {
                            JSONObject object1 = JSON.parseObject(jsonArray.get(j).toString());
                            if (object1 != null) {
                                TemplateDetails templateDetails = new TemplateDetails();
                                templateDetails.name = object1.getString("createTime");
                                templateDetails.formName = object1.getString("pName");//服务工地
                                templateDetails.remark = object1.getString("cspName");//服务节点
                                checkPersonBeans.mList.add(templateDetails);
                            }
                        }
                    }
                    checkPersonBeansList.add(checkPersonBeans);
                }
            }
        }
        /**
         * 获得首字母在listview中的位置，字母在sections数组的下标即是在listview中的位置
         */
        sections = new String[checkPersonBeansList.size()];
        for (int i = 0; i < checkPersonBeansList.size(); i++) {
            // 当前字母
            String currentStr = PinyinUtils.getCopyLetter(checkPersonBeansList.get(i).pinyin);
            // 前面的字母
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter(checkPersonBeansList.get(i - 1).pinyin) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        /**
         * 一开始，设置所有工人都为未选择模式
         */
        for (int i = 0; i < checkPersonBeansList.size(); i++) {
            isSelected.put(i, false);
        }
        // Every row whose userId matches any seeded id is checked, so a seeded id that appears
        // twice in the list checks both rows.
        if (num == 3) {//传入的工人设为已选中
            for (int i = 0; i < copyId.length; i++) {
                for (int k = 0; k < checkPersonBeansList.size(); k++) {
                    Log.e(TAG, "Bind: " + checkPersonBeansList.get(k).userId);
                    if (checkPersonBeansList.get(k).userId == copyId[i]) {
                        isSelected.put(k, true);
                    }
                }
            }
        }
        mCopyAdapter.notifyDataSetChanged();
        // Seeds planMaps from the incoming arrays using getArray, so shorter name or avatar arrays
        // give "" instead of going out of bounds. The loop runs over copyName's length, and a
        // missing id becomes the key "0".
        if (num == 3) {
            for (int i = 0; i < copyName.length; i++) {
                planMaps.put(getArray(copyId, i) + "", new CheckPersonBeans(getArray(copyId, i), getArray(copyName, i), getArray(copyAvtars, i), ""));
            }
            mCopyAdapter.updateLocateState(copyName);
        }
    }

    /**
     * 按下标取值，越界时返回默认值
     */
    private int getArray(int[] i, int p) {
        if ((p + 1) > i.length) {
            return 0;
        }
        return i[p];
    }

    private String getArray(String[] s, int p) {
        if ((p + 1) > s.length) {
            return "";
        }
        return s[p];
    }

    /**
     * 初始化数据
     */
    private void initData() {
        checkPersonBeansList = new ArrayList<>();
        letterIndexes = new HashMap<>();
        isSelected = new HashMap<>();
        planMaps = new LinkedHashMap<>();
        sections = new String[checkPersonBeansList.size()];
        mCopyAdapter = new CheckPersonListAdapter(this, checkPersonBeansList, letterIndexes, sections, isSelected, type);
        mListView.setAdapter(mCopyAdapter);
        mCopyAdapter.setOnCityClickListener(new CheckPersonListAdapter.OnCopyClickListener() {
            @Override
            public void onCopyClick(String userId, CheckPersonBeans cityBean) {
                // Outside add mode the map is cleared first, which makes the choice single-select;
                // in add mode clicks accumulate.
                if (type != Add) {
                    planMaps.clear();
                }
                planMaps.put(userId, cityBean);
                pullBase();
                mCopyAdapter.updateLocateState(copyName);
            }

            /**
             * 已选中的工人点击删除执行
             */
            @Override
            public void onRemoveClick(String userId) {
                // Removing a user id that is not selected does nothing.
                if (planMaps.containsKey(userId)) {
                    planMaps.remove(userId);
                    pullBase();
                    mCopyAdapter.updateLocateState(copyName);
                }
            }
        });
        mCopyAdapter.setOnMoreClickListener(new CheckPersonListAdapter.OnMoreClickListener() {
            @Override
            public void onClick(int position) {
                // Rebuilds the popup for the tapped worker: each history record adds date, site
                // and node rows followed by a 5dp transparent spacer.
                detailsLinear.removeAllViews();
                for (int i = 0; i < checkPersonBeansList.get(position).mList.size(); i++) {
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(CheckWorkPersonActivity.this, "派工日期：", checkPersonBeansList.get(position).mList.get(i).name));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(CheckWorkPersonActivity.this, "服务工地：", checkPersonBeansList.get(position).mList.get(i).formName));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(CheckWorkPersonActivity.this, "服务节点：", checkPersonBeansList.get(position).mList.get(i).remark));
                    detailsLinear.addView(ViewUtils.getDrawView(CheckWorkPersonActivity.this, 0, 0, Utils.dip2px(CheckWorkPersonActivity.this, 5.0F), R.drawable.transparent));
                }
                // mLetterBar serves only as the anchor view that supplies the window for
                // showAtLocation.
                mPopupWindow.showAtLocation(mLetterBar, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Resizes the three arrays to the map and fills them in insertion order. Example: {"5":A,
     * "9":B} gives copyId [5,9]. Avatars that contain "http" are kept as they are; others go
     * through Utils.getImageFileUrl. userAvatar must be non-null here, because contains is called
     * on it.
     */
    void pullBase() {
        copyId = new int[planMaps.size()];
        copyName = new String[planMaps.size()];
        copyAvtars = new String[planMaps.size()];
        int i = 0;
        for (Map.Entry<String, CheckPersonBeans> entry : planMaps.entrySet()) {
            CheckPersonBeans city = entry.getValue();
            copyId[i] = city.userId;
            copyName[i] = city.userName;
            if (city.userAvatar.contains("http")) {
                copyAvtars[i] = city.userAvatar;
            } else {
                copyAvtars[i] = Utils.getImageFileUrl(city.userAvatar);
            }
            i++;
        }
    }

    private void initView() {
        setOperationContent("确定");
        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView mLetterTx = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(mLetterTx);
        // Jumps the list to the position the adapter reports for the touched letter.
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                int position = mCopyAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        searchBox = (EditText) findViewById(R.id.et_search);
        SpannableString ss = new SpannableString("搜索");//定义hint的值
        // The true flag makes 14 a dip size, so the hint keeps its size across screen densities.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchBox.setHint(new SpannedString(ss));
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a reload. getText().toString() is never
                // null, so this branch always runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String url = "";
                    if (searchBox.getText().toString() != null) {
                        // The keyword goes out twice: URL-encoded in the query string and raw as
                        // the keyWord POST field.
                        url = "&keyword=" + Uri.encode(searchBox.getText().toString());
                        // Focus is switched off around the request and restored right after it is
                        // queued, not after the reply arrives.
                        searchBox.setFocusable(false);
                        searchBox.setFocusableInTouchMode(false);
                        // Resets the list first so the reply replaces the old rows instead of
                        // being appended to them.
                        initData();
                        setLoadingDiaLog(true);
                        Map<String, String> params = new HashMap<>();
                        params.put("keyWord", searchBox.getText().toString());
                        if (type == Add) {
                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=checkworkperson&projectid=" + projectId + url + "&module=" + (workHour > 0 ? 1 : 0), 355, params, CheckWorkPersonActivity.this);//请求List
                        } else {
                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=selectedperson&id=" + id + "&projectid=" + projectId + url + "&module=" + (workHour > 0 ? 1 : 0), 355, params, CheckWorkPersonActivity.this);//请求List
                        }
                        searchBox.setFocusable(true);
                        searchBox.setFocusableInTouchMode(true);
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog is hidden on any reply, so in work-hour mode the first of the three
        // parallel replies to arrive hides it.
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (tag == 355) {//请求列表
            if (json.getIntValue("status") == 200) {//调用成功
                Bind(result);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (tag == 20872) {
            if (json.getIntValue("status") == 200) {//调用成功
                // Result code 100 and the worker-change broadcast let listeners refresh after a
                // successful add.
                setResult(100, new Intent());
                sendBroadcast(new Intent("project_worker_info"));// 发送工人变更广播
                ToastUtils.showShortToast(this, "添加施工进度项工人完成");
                finish();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (tag == 357) {
            if (json.getIntValue("status") == 200) {//调用成功
                JSONObject dataObj = json.getJSONObject("data");
                // Builds one tree node per category, linked to its parent through pid, for the
                // tree adapter below.
                JSONArray categoryRows = JSON.parseArray(dataObj.getString("categoryRows"));
                if (categoryRows != null) {
                    for (int i = 0; i < categoryRows.size(); i++) {
                        JSONObject object = JSON.parseObject(categoryRows.get(i).toString());
                        if (object != null) {
                            FrameWork frameWork = new FrameWork();
                            frameWork.setId(object.getIntValue("id"));
                            frameWork.setpId(object.getIntValue("pid"));
                            MemberInfo memberInfo = new MemberInfo();
                            memberInfo.name = object.getString("name");
                            frameWork.setInfo(memberInfo);
                            mDatas1.add(frameWork);
                        }
                    }
                }
                try {
                    // If construction throws, the exception is only printed and setAdapter below
                    // receives the previous value of mTypeAdapter, which is null on the first
                    // load.
                    mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mTypeChildList, CheckWorkPersonActivity.this, mDatas1, 1);
                    mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                            // Nodes flagged isChonse == 1 ignore taps. Any other tap stores the
                            // node id as cid, except "全部类别", which stores "".
                            if (node.getName().isChonse == 1) {
                                return;
                            }
                            cid = node.getId() + "";
                            tabBtn.setLeft(node.getName().name);
                            if (node.getName() != null) {
                                if (node.getName().name.equals("全部类别")) {
                                    cid = "";
                                }
                            } else {
                                cid = "";
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mTypeChildList.setAdapter(mTypeAdapter);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }

        } else if (tag == 732) {
            // Reparses the same reply already held in json.
            JSONObject folderObj = Utils.jsonIsTrue(result);
            if (folderObj.getIntValue("status") == 200) {//调用成功
                // Clears first so a repeated reply replaces the grid items instead of appending to
                // them.
                mScreenList.clear();
                JSONObject data = JSON.parseObject(folderObj.getString("data"));
                JSONArray jarry = JSON.parseArray(data.getString("rows"));
                if (jarry != null) {
                    for (int i = 0; i < jarry.size(); i++) {
                        JSONObject itemObject = JSON.parseObject(jarry.get(i).toString());
                        if (itemObject != null) {
                            ChangeScreen changeScreen = new ChangeScreen();
                            changeScreen.id = itemObject.getIntValue("stockerid");
                            changeScreen.name = itemObject.getString("stockerName");
                            changeScreen.state = 0;
                            mScreenList.add(changeScreen);
                        }
                    }
                }
                mScreenAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, folderObj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Hides the loading dialog and lets Config report the error; there are no retries.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset only clears the filter state and the grid marks; the list is reloaded only
            // when submit is pressed.
            case R.id.clear_screen_tx://重置
                cid = "0";
                stockerId = 0;
                tabBtn.setLeft("全部类别");
                for (int i = 0; i < mScreenList.size(); i++) {
                    ChangeScreen changeScreen = mScreenList.get(i);
                    changeScreen.state = 0;
                }
                mScreenAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_search_clear://清空搜索
                // Clears the text and hides the search result views without reloading the worker
                // list.
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;
            case R.id.submit_btn:
                // Resets the list before the filtered request so Bind fills an empty list. These
                // requests always send module=1, whatever workHour is.
                initData();
                if (type == Add) {
                    setLoadingDiaLog(true);
                    //按筛选条件获取工人列表
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=checkworkperson&projectid="
                            + projectId + "&module=1" + "&categoryId=" + cid + "&stockerId=" + stockerId, 355, this);
                } else {
                    setLoadingDiaLog(true);
                    //按筛选条件获取工人列表
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=selectedperson&id=" + id + "&projectid="
                            + projectId + "&module=1" + "&categoryId=" + cid + "&stockerId=" + stockerId, 355, this);
                }
                // Closes the filter panel and clears the tab styling once the request is queued.
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
        }
    }

}
