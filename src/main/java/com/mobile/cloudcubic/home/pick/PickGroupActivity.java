/*
 * Presents a tabbed person picker: a horizontal strip of tab labels sits above a ViewPager that
 * holds one ChosePersonnelListFragment per tab, and an underline image slides beneath the active
 * tab. The tabs come either from a server request, whose reply is handled in onSuccess, or are
 * built locally in setContent. Both paths call initTabLineWidth and then initFragement, and both
 * read entityList by position. Selection changes arrive as "mSelected" broadcasts: in multi-select
 * mode the shared mSelectedList is updated and sent back out as "mSelectedList", while in single
 * mode the chosen person is returned at once with result code 256.
 */
package com.mobile.cloudcubic.home.pick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PickGroupActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Tabs in display order; entry i gives the label of tab i and the category id passed to
     * fragment i.
     */
    private List<EntityType> entityList = new ArrayList<PickGroupActivity.EntityType>();
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private ImageView mTabLineIv;
    private ViewPager mPager;

    private AppFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList;
    /**
     * Number of tabs that share the screen width, so each label and the underline are screenWidth
     * / index pixels wide; it starts at 4, setContent may set it to 2 or 3, and onSuccess lowers
     * it when fewer tabs arrive.
     */
    private int index = 4;
    /**
     * Position of the highlighted tab, written by onPageSelected and used by onPageScrolled as the
     * underline's starting cell.
     */
    private int currentIndex;
    private int screenWidth;

    private int projectId;
    private int noCheckTab;
    private int noCheckGYS;
    private boolean isRegrise;//是否注册广播了
    private boolean isMultiple;// 是否多选
    private ArrayList<Plan> mSelectedList = new ArrayList<>();//选中的联系人集合
    private int offset = 0;// 标签栏滚动偏移量
    private int scrollViewWidth = 0;//标签栏可见宽度
    private int isCopyUser;
    private int myWorkFlowId;
    /**
     * Id given to every tab label; onClick compares against the literal 10003, so the two values
     * must stay equal.
     */
    final int tvId = 10003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        projectId = getIntent().getIntExtra("projectId", 0);
        noCheckTab = getIntent().getIntExtra("noCheckTab", 0);
        noCheckGYS = getIntent().getIntExtra("noCheckGYS", 0);
        isCopyUser = getIntent().getIntExtra("isCopyUser", 0);
        myWorkFlowId = getIntent().getIntExtra("myWorkFlowId", 0);
        isMultiple = getIntent().getBooleanExtra("isMultiple", false);

        // Preselected people from the caller; an absent extra becomes an empty list so the loops
        // here and the fragments never receive null.
        mSelectedList = (ArrayList<Plan>) getIntent().getSerializableExtra("plans");
        if (mSelectedList == null) mSelectedList = new ArrayList<>();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        if (isMultiple)
            setOperationContent("完成");

        // Views are looked up and the receiver registered before setContent, because the local
        // branches of setContent build the tabs and fragments straight away.
        initView();
        regFilter();
        setContent();
    }

    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
    }

    /**
     * 初始化fragment
     *
     * @param size
     */
    private void initFragement(int size) {
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ChosePersonnelListFragment fragment;
            // Each fragment gets its tab's id as the category, together with the shared intent
            // options and the current selection list.
            fragment = ChosePersonnelListFragment.newInstance(projectId, entityList.get(i).id, noCheckTab, isMultiple, mSelectedList, noCheckGYS, isCopyUser, myWorkFlowId);
            mFragmentList.add(fragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // 设置缓存view的个数
        mPager.setOffscreenPageLimit(size);
        // 设置滑动切换监听
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // 355 is the request code that setContent uses for the tab request; replies with any other
        // code are ignored here.
        if (method == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                entityList.clear();
                // The tabs are the array under data.rows, and each element's "index" field serves
                // as both its id and its sortId.
                String rows = JSON.parseObject(json.getString("data")).getString("rows");
                JSONArray array = JSON.parseArray(rows);
                if (array != null) {
                    for (int index = 0; index < array.size(); index++) {
                        JSONObject object = JSON.parseObject(array.get(index).toString());
                        if (object != null) {
                            EntityType entityType = new EntityType();
                            entityType.id = object.getIntValue("index");
                            entityType.sortId = object.getIntValue("index");
                            try {
                                // Replaces a fixed word in the tab name with the configured custom
                                // name; if that throws, the catch falls back to the raw tabName.
                                entityType.title = object.getString("tabName").replace("承包方", Utils.getCustomName(this, "custom_params_exStr"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                entityType.title = object.getString("tabName");
                            }
                            entityList.add(entityType);
                        }
                    }
                }
                // index is the number of tabs sharing the screen width; with fewer than 4 tabs
                // each tab gets an equal share of the full width. It must be set before
                // initTabLineWidth, which divides by it, so it is kept at one or more even when
                // the tab list is empty.
                if (entityList.size() < 4) index = Math.max(entityList.size(), 1);
                initTabLineWidth(entityList.size());// 初始化标签宽度
                initFragement(entityList.size());// 初始化Fragment
            } else {
                // A non-200 status closes the picker and shows the server's message.
                finish();
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object t, int method) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, t);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_pick_pickgroup_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Builds three parallel comma-separated strings from the selection and skips entries whose
        // id is 0; for example, (type 1, id 5, "A") and (type 2, id 9, "B") give "1|5,2|9" and
        // "A,B". While idStr is still empty, the next kept entry starts each string without a
        // leading comma.
        String idStr = "";
        String nameStr = "";
        String headStr = "";
        for (int index = 0; index < mSelectedList.size(); index++) {
            if (mSelectedList.get(index).getId() != 0) {
                if(idStr.equals("")){
                    idStr = mSelectedList.get(index).getType() + "|" + String.valueOf(mSelectedList.get(index).getId());
                    nameStr = mSelectedList.get(index).getName();
                    headStr = mSelectedList.get(index).getAvtars();
                }else{
                    idStr += ("," + mSelectedList.get(index).getType() + "|" + String.valueOf(mSelectedList.get(index).getId()));
                    nameStr += ("," + mSelectedList.get(index).getName());
                    headStr += ("," + mSelectedList.get(index).getAvtars());
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("partyId", idStr);
        intent.putExtra("partyName", nameStr);
        intent.putExtra("img", headStr);
        // The full selection list is returned as well, including any id-0 entries that the strings
        // skip.
        intent.putExtra("plans", mSelectedList);
        setResult(256, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // 点击头部标签跳转到相应页面
        if (v.getId() == 10003) {
            // The tag holds the tab position stored in initTabLineWidth, so a click jumps straight
            // to that page.
            Integer tag = (Integer) v.getTag();
            mPager.setCurrentItem(tag);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // 移动条滑动效果
        RelativeLayout.LayoutParams transLp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();

        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && arg0 == i) {
                // Swiping forward from the current page adds arg1 of a cell; with screenWidth
                // 1080, index 4, currentIndex 1 and arg1 0.5 this gives 0.5*270 + 1*270 = 405.
                transLp.leftMargin = (int) (arg1 * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
                break;
            } else if (currentIndex == i && arg0 == i - 1) {
                // Swiping back toward the previous page subtracts the unscrolled part; with
                // currentIndex 1, arg0 0 and arg1 0.25 the result is -(0.75*270) + 270, which is
                // 67 after truncation.
                transLp.leftMargin = (int) ((-(1 - arg1) * (screenWidth * 1.0 / index)) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(transLp);
    }

    @Override
    public void onPageSelected(int arg0) {
        // 设置tab位置和当前显示到选项页
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        TextView tv = (TextView) (horizonLinear.getChildAt(arg0));
        // offset计算当前textview位置
        if ((scrollViewWidth + offset) < tv.getRight()) {
            // Right edge past the visible area: with width 1080, scroll 0 and a label right edge
            // of 1350, the strip scrolls right by 270 and offset becomes 270.
            horizonScroll.smoothScrollBy(tv.getRight() - (scrollViewWidth + offset), 0);
            offset += (tv.getRight() - (scrollViewWidth + offset));
        }
        if (offset > tv.getLeft()) {
            // Left edge before the scroll position: the strip scrolls left until the label's left
            // edge lines up with the start of the visible area.
            horizonScroll.smoothScrollBy(tv.getLeft() - offset, 0);
            offset += (tv.getLeft() - offset);
        }

        // All labels are greyed first and then the selected one is highlighted, so exactly one tab
        // shows the active colour.
        resetTextView();
        TextView tvTab = (TextView) horizonLinear.getChildAt(arg0);
        tvTab.setTextColor(this.getResources().getColor(R.color.wuse37));
        currentIndex = arg0;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * 描述：初始化tabline宽度并加入头部标签.
     */
    private void initTabLineWidth(int size) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The underline is one tab cell wide, so index must already be final before this runs.
        lp.width = (screenWidth / index);
        mTabLineIv.setLayoutParams(lp);
        // 循环加入头部tab
        for (int i = 0; i < size; i++) {
            TextView tView = new TextView(this);
            // All labels share one id so onClick can recognise them; the tag stores each label's
            // position.
            tView.setId(10003);
            tView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // The first label starts highlighted to match setCurrentItem(0) and the initial
            // currentIndex of 0.
            if (i == 0) {
                tView.setTextColor(this.getResources().getColor(R.color.wuse37));
            } else {
                tView.setTextColor(this.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            tView.setText(entityList.get(i).title);
            tView.setTextSize(14);
            tView.setBackgroundColor(this.getResources().getColor(R.color.white));
            tView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40));
            tView.setLayoutParams(params);
            tView.setTag(i);
            tView.setOnClickListener(this);
            horizonLinear.addView(tView);
        }
    }

    /**
     * 重置颜色
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(this.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * 加载数据
     */
    private void setContent() {
        // isCopy chooses the tab source. Values 1 to 3 request the tabs from the server, and the
        // UI is built later in onSuccess; value 1 uses fromtype 3 while 2 and 3 use fromtype 2.
        // Value 4 builds two fixed tabs, and any other value builds the default tabs.
        if (getIntent().getIntExtra("isCopy", 0) == 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=3", 355, this);
        } else if (getIntent().getIntExtra("isCopy", 0) == 2) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=2", 355, this);
        } else if (getIntent().getIntExtra("isCopy", 0) == 3) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=2", 355, this);
        } else if (getIntent().getIntExtra("isCopy", 0) == 4) {//供应商、承包方
            // Two fixed tabs, each half the screen wide; their ids 4 and 2 are the categories
            // passed to the fragments.
            index = 2;
            EntityType entityType = new EntityType();
            entityType.id = 4;
            entityType.sortId = 4;
            entityType.title = "供应商";
            entityList.add(entityType);

            EntityType entityType1 = new EntityType();
            entityType1.id = 2;
            entityType1.sortId = 2;
            entityType1.title = Utils.getCustomName(this, "custom_params_exStr");
            entityList.add(entityType1);

            initTabLineWidth(entityList.size());// 初始化标签宽度
            initFragement(entityList.size());// 初始化Fragment
        } else {
            // By default four tabs with ids 0 to 3 are built; noCheckTab 1 lowers index to 3 and
            // drops the last tab.
            if (noCheckTab == 1) index = 3;
            for (int i = 0; i < index; i++) {
                EntityType entityType = new EntityType();
                entityType.id = i;
                entityType.sortId = i;
                if (i == 0)
                    entityType.title = "全部";
                else if (i == 1)
                    entityType.title = "在职员工";
                else if (i == 2)
                    entityType.title = Utils.getCustomName(this, "custom_params_exStr");
                else if (i == 3)
                    entityType.title = "工人";
                entityList.add(entityType);
            }
            initTabLineWidth(entityList.size());// 初始化标签宽度
            initFragement(entityList.size());// 初始化Fragment
        }
    }

    /**
     * One tab: id is passed to its fragment as the category, and title is the label text.
     */
    public class EntityType {
        public int id;
        public String title;
        public int sortId;
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only after a registration, since unregisterReceiver throws for a receiver
        // that was never registered.
        if (isRegrise)
            unregisterReceiver(mReceiver);
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("mSelected");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, this.mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
    }

    /**
     * 动态注册广播
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            if (intent.getAction().equals("mSelected")) {
                if (isMultiple) {
                    // When isAdd is false the broadcast is a removal: idStr is parsed as the id,
                    // and a non-numeric value leaves it at 0. Only the first entry with that id is
                    // removed.
                    if (!intent.getBooleanExtra("isAdd", false)) {
                        int index = 0;
                        try {
                            index = Integer.valueOf(intent.getStringExtra("idStr"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // 删除
                        for (int i = 0; i < mSelectedList.size(); i++) {
                            if (mSelectedList.get(i).getId() == index) {
                                mSelectedList.remove(i);
                                break;
                            }
                        }
                    } else
                        mSelectedList.add((Plan) intent.getSerializableExtra("plan"));

                    // 发送广播，调整选中效果
                    Intent mIntent = new Intent();
                    // Sends the updated list back out within this package, carrying the same isAdd
                    // flag, to any receiver of "mSelectedList".
                    mIntent.setAction("mSelectedList");
                    mIntent.setPackage(getPackageName());
                    mIntent.putExtra("isAdd", intent.getBooleanExtra("isAdd", false));
                    mIntent.putExtra("mSelectedList", mSelectedList);
                    sendBroadcast(mIntent);
                } else {
                    // In single-select mode the first pick passes the person's fields back as
                    // result 256 and closes the picker.
                    Intent newintent = new Intent();
                    newintent.putExtra("addId", intent.getStringExtra("idStr"));
                    newintent.putExtra("addName", intent.getStringExtra("nameStr"));
                    newintent.putExtra("img", intent.getStringExtra("headStr"));
                    newintent.putExtra("mobile", intent.getStringExtra("mobile"));
                    newintent.putExtra("type", intent.getStringExtra("typeStr"));
                    PickGroupActivity.this.setResult(256, newintent);
                    PickGroupActivity.this.finish();
                }
            }
        }
    };
}
