/*
 * Shows a person picker as a strip of tabs over a ViewPager, with one list fragment per tab, and
 * returns the choice to the caller with result code 256. The tabs come either from a server
 * request parsed in onSuccess (isCopy 1, 2 or 3) or from a fixed local set built in setContent.
 * Both paths then call initTabLineWidth to build the strip and indicator, followed by
 * initFragement to build the pages. Fragments report each pick through a package-local "mSelected"
 * broadcast: single mode finishes at once, while multi mode keeps mSelectedList up to date and
 * returns it from the 完成 button. Tab width, indicator motion and strip scrolling all derive from
 * screenWidth / index.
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

public class ApprovalPickGroupActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private ImageView mTabLineIv;
    private ViewPager mPager;
    private AppFragmentAdapter mFragmentAdapter;
    private List<EntityType> entityList = new ArrayList<>();
    /**
     * Every generated tab TextView gets this same id; onClick recognises a tab by it and tells
     * tabs apart by the index in the tag.
     */
    final int tvId = 0X2713;
    /**
     * The number of tabs that fit across the screen. Each tab and the indicator are screenWidth /
     * index pixels wide.
     */
    private int index = 4;
    /**
     * A value of 1 selects the Json variant of the list fragment for every page.
     */
    private int isJson;//是否json
    private int noCheckTab; //判断工人不能查看设计详情
    private boolean isMultiple; //是否多选
    /**
     * The current multi-select picks. They are seeded from the "plans" extra, passed to every
     * fragment, changed by the receiver and returned by onIntentClick.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<>();

    /**
     * onPageSelected keeps the tab strip's horizontal scroll amount here, adding each
     * smoothScrollBy distance it applies.
     */
    private int offset = 0;// 动画图片偏移量
    private int currentIndex;// 当前页卡编号
    private int screenWidth;// 屏幕分辨率宽度
    private List<Fragment> mFragmentList;// フラグメントコンテナ
    private int scrollViewWidth = 0;
    /**
     * Set once regFilter registers the receiver, so onDestroy only unregisters a receiver that was
     * registered.
     */
    private boolean isRegrise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isJson = getIntent().getIntExtra("isJson", 0);
        noCheckTab = getIntent().getIntExtra("noCheckTab", 0);
        isMultiple = getIntent().getBooleanExtra("isMultiple", false);
        // A missing "plans" extra becomes an empty list, so later add, remove and size calls need
        // no null check.
        mSelectedList = (ArrayList<Plan>) getIntent().getSerializableExtra("plans");
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));
        // In multi mode the operation button ends the pick through onIntentClick; in single mode
        // the receiver finishes instead.
        if (isMultiple) {
            setOperationContent("完成");
        }
        // The receiver is registered before setContent creates the fragments that send "mSelected"
        // broadcasts.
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
     * Builds one fragment per tab, passing the tab's id together with noCheckTab, isMultiple and
     * the shared selection list.
     */
    private void initFragement(int size) {
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (isJson == 1) {
                ApprovalChosePersonnelListJsonFragment personnelListFragment = new ApprovalChosePersonnelListJsonFragment();
                personnelListFragment = ApprovalChosePersonnelListJsonFragment.newInstance(entityList.get(i).id, noCheckTab, isMultiple, mSelectedList);
                mFragmentList.add(personnelListFragment);
            } else {
                ApprovalChosePersonnelListFragment personnelListFragment = new ApprovalChosePersonnelListFragment();
                personnelListFragment = ApprovalChosePersonnelListFragment.newInstance(entityList.get(i).id, noCheckTab, isMultiple, mSelectedList);
                mFragmentList.add(personnelListFragment);
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // An offscreen limit equal to the tab count keeps every page's fragment attached once it
        // has been created.
        mPager.setOffscreenPageLimit(size);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onSuccess(String result, int action_id) {
        setLoadingDiaLog(false);
        // Only the tab request (action 355) is handled. On a non-200 status the activity closes
        // and shows the server's message.
        if (action_id == 355) {
            JSONObject json_result_cost = Utils.jsonIsTrue(result);
            if (json_result_cost.getIntValue("status") == 200) {
                entityList.clear();
                // Each row's "index" serves as both the fragment id and the sortId.
                JSONArray _Usertab = JSON.parseArray(JSON.parseObject(json_result_cost.getString("data")).getString("rows"));
                if (_Usertab != null) {
                    for (int i = 0; i < _Usertab.size(); i++) {
                        JSONObject result_data = JSON.parseObject(_Usertab.get(i).toString());
                        if (result_data != null) {
                            EntityType entity = new EntityType();
                            entity.id = result_data.getIntValue("index");
                            entity.sortId = result_data.getIntValue("index");
                            try {
                                // The literal 承包方 in a tab name is replaced by the custom label;
                                // if that throws, the unmodified name is kept.
                                entity.title = result_data.getString("tabName").replace("承包方", Utils.getCustomName(this, "custom_params_exStr"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                entity.title = result_data.getString("tabName");
                            }
                            entityList.add(entity);
                        }
                    }
                }
                // With fewer than 4 tabs, each one widens to fill the screen; for example, 2 tabs
                // on a 1080 px screen are 540 px each. If the server returns no tabs, index
                // keeps its value so screenWidth / index stays valid.
                if (entityList.size() < 4 && entityList.size() > 0)
                    index = entityList.size();
                initTabLineWidth(entityList.size());
                initFragement(entityList.size());
            } else {
                finish();
                ToastUtils.showShortCenterToast(this, json_result_cost.getString("msg"));
            }
        }
    }


    @Override
    public void onFailure(Object error, int action_id) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_pick_pickgroup_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Joins the picks into two parallel comma lists. Picks of type 1 id 5 "A" and type 2 id 8 "B"
     * give partyId "1|5,2|8" and partyName "A,B", and an empty selection returns empty strings.
     */
    @Override
    protected void onIntentClick(View v) {
        String nameStr = "";
        String idStr = "";
        for (int i = 0; i < mSelectedList.size(); i++) {
            // Each entry contains "|", so idStr is empty only before the first pick; this decides
            // whether a comma goes in front.
            if (idStr.equals("")) {
                idStr = mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                nameStr = mSelectedList.get(i).getName();
            } else {
                idStr = idStr + "," + mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                nameStr = nameStr + "," + mSelectedList.get(i).getName();
            }
        }
        Intent intentResult = new Intent();
        intentResult.putExtra("partyId", idStr);
        intentResult.putExtra("partyName", nameStr);
        intentResult.putExtra("plans", mSelectedList);
        setResult(256, intentResult);
        finish();
    }

    @Override
    public void onClick(View v) {
        // setCurrentItem triggers onPageSelected, which moves the highlight and scrolls the strip.
        if (v.getId() == tvId) {
            Integer index = (Integer) v.getTag();
            mPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {


    }

    /**
     * Slides the indicator during a drag. With a 1080 px screen and index 4, each tab is 270 px:
     * dragging forward from currentIndex 1 at offset 0.5 gives 135 + 270 = 405. Dragging back
     * toward tab 0 at offset 0.25 gives 270 - 202.5 = 67. The offset parameter hides the offset
     * field here, and when neither case matches, the margin stays as it was.
     */
    @Override
    public void onPageScrolled(int positon, float offset, int arg2) {
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && positon == i) {// 未滚动到下一页面
                // The whole-tab term uses integer division so that it lines up with the tab widths
                // built in initTabLineWidth.
                ll.leftMargin = (int) ((offset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index)));
                break;
            }
            if (currentIndex == i && positon == i - 1) {// 滚动到下一页面并没有选中
                ll.leftMargin = (int) ((0 - ((1 - offset) * (screenWidth * 1.0 / index)) + currentIndex * (screenWidth / index)));
                break;
            }
        }
        mTabLineIv.setLayoutParams(ll);
    }

    /**
     * scrollViewWidth + offset is the right edge of the visible part of the strip. A tab ending
     * past that edge scrolls the strip right by the overhang, and a tab starting left of offset
     * scrolls it back. For example, a 1080 px strip at offset 0 with a tab spanning 1080 to 1350
     * scrolls by 270, and offset becomes 270.
     */
    @Override
    public void onPageSelected(int position) {
        scrollViewWidth = horizonScroll.getWidth();

        TextView textView = (TextView) horizonLinear.getChildAt(position);
        //滚动到该位置显示
        if (scrollViewWidth + offset < textView.getRight()) {
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            offset = offset + (textView.getRight() - (scrollViewWidth + offset));
        }
        //滚动到该标签显示
        if (offset > textView.getLeft()) {
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset = offset + (textView.getLeft() - offset);
        }
        // All tabs are greyed first so that only the selected tab keeps the highlight;
        // currentIndex then feeds the next onPageScrolled.
        resetTextView();
        TextView textView2 = (TextView) horizonLinear.getChildAt(position);
        textView2.setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = position;
    }

    private void initTabLineWidth(int size) {
        /**
         * 初始化动画
         */
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Widths come from the default display, so the tabs are sized to the whole screen rather
        // than to the scroll view.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        //设置滑动指示条的宽度
        ll.width = screenWidth / index;
        mTabLineIv.setLayoutParams(ll);
        //动态生成相应的菜单项目数
        for (int i = 0; i < size; i++) {
            // Tab 0 starts highlighted to match setCurrentItem(0) in initFragement. Each tab keeps
            // its position in its tag for onClick.
            TextView textView = new TextView(this);
            textView.setId(tvId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40)));
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView tView = (TextView) horizonLinear.getChildAt(i);
            tView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    private void setContent() {
        // isCopy 1 requests tabs with fromtype 3, while 2 and 3 both use fromtype 2; every reply
        // arrives in onSuccess as action 355.
        if (getIntent().getIntExtra("isCopy", 0) == 1) {
            setLoadingDiaLog(true);
            String urlUser = "/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=3";
            _Volley().volleyRequest_GET(urlUser, 355, this);

        } else if (getIntent().getIntExtra("isCopy", 0) == 2) {
            setLoadingDiaLog(true);
            String urlUser = "/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=2";
            _Volley().volleyRequest_GET(urlUser, 355, this);
        }  else if (getIntent().getIntExtra("isCopy", 0) == 3) {
            setLoadingDiaLog(true);
            String urlUser = "/mobileHandle/publicHandler.ashx?action=getusertab&fromtype=2";
            _Volley().volleyRequest_GET(urlUser, 355, this);
        } else {
            // With noCheckTab set, the code falls through to the default four-tab set below.
            if (getIntent().getIntExtra("noCheckTab", 0) == 1) {
                index = 4;

            } else if (getIntent().getIntExtra("jsonCheckTab", 0) == 1) {
                // Builds five tabs, 全部 with id 0 followed by four typed tabs, while index stays 4.
                // Each tab is therefore a quarter of the screen wide and the strip scrolls. In
                // this set the custom-label tab has id 2 and 供应商 has id 1, the reverse of the
                // default set.
                index = 4;
                EntityType item = new EntityType();
                item.id = 0;
                item.title = "全部";
                entityList.add(item);
                for (int i = 0; i < index; i++) {
                    EntityType items = new EntityType();
                    items.sortId = i;
                    if (i == 0) {
                        items.id = 4;
                        items.title = "在职员工";
                    } else if (i == 1) {
                        items.id = 2;
                        items.title = Utils.getCustomName(this, "custom_params_exStr");
                    } else if (i == 2) {
                        items.id = 1;
                        items.title = "供应商";
                    } else if (i == 3) {
                        items.id = 3;
                        items.title = "工人";
                    }
                    entityList.add(items);
                }
                initTabLineWidth(entityList.size());
                initFragement(entityList.size());
                // Returns early so that the default set below is not appended as well.
                return;
            }
            for (int i = 0; i < index; i++) {
                EntityType item = new EntityType();
                item.sortId = i;
                if (i == 0) {
                    item.id = 4;
                    item.title = "在职员工";
                } else if (i == 1) {
                    item.id = 1;
                    item.title = Utils.getCustomName(this, "custom_params_exStr");
                } else if (i == 2) {
                    item.id = 2;
                    item.title = "供应商";
                } else if (i == 3) {
                    item.id = 3;
                    item.title = "工人";
                }
                entityList.add(item);
            }
            initTabLineWidth(entityList.size());
            initFragement(entityList.size());
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // In multi mode, isAdd false removes a matching pick and isAdd true appends the "plan"
            // extra. The full list then goes out to receivers in this package, together with the
            // isAdd flag.
            if (intent.getAction().equals("mSelected")) {
                if (isMultiple) {
                    if (!intent.getBooleanExtra("isAdd", false)) {
                        int id = 0;
                        try {
                            // An unparsable idStr leaves id at 0, and removal then looks for a
                            // pick whose id is 0.
                            id = Integer.valueOf(intent.getStringExtra("idStr"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < mSelectedList.size(); i++) {
                            // Only the id is compared, not the type, and the loop stops at the
                            // first match.
                            if (mSelectedList.get(i).getId() == id) {
                                mSelectedList.remove(i);
                                break;
                            }
                        }
                    } else {
                        mSelectedList.add((Plan) intent.getSerializableExtra("plan"));
                    }

                    Intent broadcast = new Intent();
                    broadcast.setAction("mSelectedList");
                    broadcast.setPackage(getPackageName());
                    broadcast.putExtra("isAdd", intent.getBooleanExtra("isAdd", false));
                    broadcast.putExtra("mSelectedList", mSelectedList);
                    sendBroadcast(broadcast);
                } else {
                    // In single mode the first pick ends the activity, returning its id, name and
                    // type strings as received.
                    Intent intentResult = new Intent();
                    intentResult.putExtra("addId", intent.getStringExtra("idStr"));
                    intentResult.putExtra("addName", intent.getStringExtra("nameStr"));
                    intentResult.putExtra("type", intent.getStringExtra("typeStr"));
                    ApprovalPickGroupActivity.this.setResult(256, intentResult);
                    finish();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise)
            unregisterReceiver(mReceiver);
    }

    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mSelected");
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
    }

    /**
     * One tab: title is its label, and id is passed to that tab's fragment. sortId holds the loop
     * position or the server's index.
     */
    public class EntityType {
        public String title;
        public int id;
        public int sortId;
    }


}
