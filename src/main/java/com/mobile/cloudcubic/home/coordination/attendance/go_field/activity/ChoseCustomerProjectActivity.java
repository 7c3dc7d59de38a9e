/*
 * Lets the user pick a customer or project from tabs of customer categories and hands the pick
 * back to the calling screen as a result. onCreate builds the views, registers a receiver for the
 * in-app "mSelected" broadcast and requests the category list. onSuccess orders the categories
 * with type "8" first. initTabLineWidth then builds one tab per category, and initFragement builds
 * a matching ViewPager page for each. Tab clicks move the pager, and pager callbacks move the
 * underline, scroll the tab strip and recolour the tabs, sharing currentIndex between them. When a
 * list page broadcasts a choice, the receiver returns it with result code 5414 and closes the
 * screen.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment.ChoseCustomerProjectListFragment;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment.ChosePotentialCustomerListFragment;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedAddActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择客户与项目
 */
public class ChoseCustomerProjectActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    /**
     * Holds one TextView per category tab; a child's index here is the same as its page index in
     * mPager.
     */
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    /**
     * Underline under the selected tab; its width and left margin are set in tab-width units of
     * screenWidth / index.
     */
    private ImageView mTabLineIv;
    private List<Fragment> mFragmentList;
    private AppFragmentAdapter mFragmentAdapter;
    private ViewPager mPager;

    /**
     * Categories in tab order, filled by onSuccess; entry i drives both tab i and page i.
     */
    private List<Client> entityList = new ArrayList<Client>();

    /**
     * Page last selected; onPageSelected sets it and onPageScrolled measures the underline from
     * it.
     */
    private int currentIndex;
    /**
     * Each tab and the underline are screenWidth / index pixels wide, for example 1080 / 5 = 216.
     */
    private int index = 5; // 每页显示item个数
    /**
     * Horizontal scroll position of the tab strip, read and adjusted in onPageSelected.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;
    /**
     * Set in initTabLineWidth, so it stays zero until the category list has arrived.
     */
    private int screenWidth;
    /**
     * Lets onDestroy unregister only a receiver that regFilter actually registered.
     */
    private boolean isRegrise;
    final int tvId = 10003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this); // activity退出
        setOperationContent("新增");

        initView();
        // Registered here and released in onDestroy, so a selection broadcast by any list page is
        // caught for the whole life of this screen.
        regFilter();
        setLoadingDiaLog(true);
        // Flag 355 routes the reply to the category branch of onSuccess; the isSign extra is
        // passed through, 0 when absent.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=clientlibslist&isSign="+getIntent().getIntExtra("isSign",0), 355, this);
    }

    private void initView() {
        horizonLinear = findViewById(R.id.home_toptab_linear);
        horizonScroll = findViewById(R.id.home_toptab_scroll);
        mTabLineIv = findViewById(R.id.approval_tabline);
        mPager = findViewById(R.id.approval_tab_viewpage);
    }

    /**
     * 设置Fragment
     */
    private void initFragement(int number) {
        // Builds one page per category in entityList order. Category "1" gets a potential-customer
        // list that also receives the tab title; every other category gets a project list given
        // its type and position. number must not exceed entityList.size().
        mFragmentList = new ArrayList<Fragment>();
        for(int i=0;i<number;i++) {
            if(entityList.get(i).num.equals("1")) {
                Fragment chosePotentialCustomerListFragment = new ChosePotentialCustomerListFragment();
                chosePotentialCustomerListFragment = ChosePotentialCustomerListFragment.newInstance(entityList.get(i).num,i,entityList.get(i).name);
                mFragmentList.add(chosePotentialCustomerListFragment);
            } else {
                Fragment fragment = new ChoseCustomerProjectListFragment();
                fragment = ChoseCustomerProjectListFragment.newInstance(entityList.get(i).num,i);
                mFragmentList.add(fragment);
            }
        }

        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // With number pages kept offscreen every category page stays alive, so switching tabs does
        // not recreate and reload them.
        mPager.setOffscreenPageLimit(number);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 355) {//类型
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Cleared before rebuilding so a repeated reply does not duplicate categories.
                entityList.clear();
                JSONObject jsonObject = JSON.parseObject(object.getString("data"));
                JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
                if (array != null) {
                    JSONObject entityObject;
                    Client client;
                    // First pass takes only type "8" rows, so that category becomes the first tab
                    // and the first page.
                    for (int i = 0; i < array.size(); i++) {
                        entityObject = JSON.parseObject(array.get(i).toString());
                        if (entityObject != null) {
                            if (entityObject.getString("clientType").equals("8")) {
                                client = new Client();
                                client.name = entityObject.getString("clienttitle");
                                client.content = entityObject.getString("clientremark");
                                client.number = entityObject.getIntValue("clientnumber");
                                client.num = entityObject.getString("clientType");
                                client.icon = entityObject.getString("clientIcon");
                                client.value = "WDKH";
                                entityList.add(client);
                            }
                        }
                    }
                    // Second pass takes every other row in server order and maps types "1" to "7"
                    // to fixed codes in value. Type "8" is skipped because the first pass already
                    // added it. For example, rows of types 2, 8, 1 end up ordered 8, 2, 1.
                    for (int i = 0; i < array.size(); i++) {
                        entityObject = JSON.parseObject(array.get(i).toString());
                        if (entityObject != null) {
                            client = new Client();
                            client.name = entityObject.getString("clienttitle");
                            client.content = entityObject.getString("clientremark");
                            client.number = entityObject.getIntValue("clientnumber");
                            client.num = entityObject.getString("clientType");
                            if (client.num.equals("1")) {
                                client.value = "QZKH";
                            } else if (client.num.equals("2")) {
                                client.value = "MBKH";
                            } else if (client.num.equals("3")) {
                                client.value = "YXKH";
                            } else if (client.num.equals("4")) {
                                client.value = "QDKH01";
                            } else if (client.num.equals("5")) {
                                client.value = "QDKH";
                            } else if (client.num.equals("6")) {
                                client.value = "BBKH";
                            } else if (client.num.equals("7")) {
                                client.value = "DJKH";
                            } else if (client.num.equals("8")) {
                                client.value = "WDKH";
                            }
                            client.icon = entityObject.getString("clientIcon");

                            if(!client.num.equals("8")) {
                                entityList.add(client);
                            }
                        }
                    }
                }
                // Tabs are built before the pages because initTabLineWidth sets screenWidth and
                // creates the tab views that the pager callbacks look up by index.
                initTabLineWidth(entityList.size());
                initFragement(entityList.size());
            } else {
                // A non-200 status closes the screen and shows the server's msg.
                finish();
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        } else if (flag == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Intent intent = new Intent(ChoseCustomerProjectActivity.this, CustomerDefinedAddActivity.class);
                intent.putExtra("type", 2);//直接新增客户
                startActivity(intent);
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        // Any failed request closes the loading dialog, and Config reports the failure.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_gofield_chosecustomerproject_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        setLoadingDiaLog(true);
        // Flag 20872 routes the reply to the add-customer branch of onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisaddqzmbyxclient", 20872, this);
    }

    /**
     * One category tab. num holds the server's clientType string and decides which page kind is
     * built, name is the tab label, and value is the code chosen in onSuccess.
     */
    class Client {
        public String name;
        public String content;
        public int number;
        public String num;
        public String icon;
        public int pics;
        public int id;
        public int isShield;//是否被屏蔽
        public String value;
    }

    public class EntityType {
        public int id;
        public String title;
        public int sortId;
    }

    @Override
    public void onClick(View v) {
        // Only tab views carry id 10003, and their tag is the page index set in initTabLineWidth.
        if (v.getId() == 10003) {
            Integer positon = (Integer) v.getTag();
            mPager.setCurrentItem(positon);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            // Swiping right: position equals currentIndex and the margin moves by positionOffset
            // of a tab width. With screenWidth 1080 and index 5, currentIndex 2 and positionOffset
            // 0.5 give 0.5*216 + 2*216 = 540.
            if (currentIndex == i && position == i) { // 向右滑动中
                lp.leftMargin = (int) ((positionOffset * (screenWidth * 1.0 / index)) + currentIndex * (screenWidth / index));
                break;
            } else if (currentIndex == i && position == i - 1) { // 向左滑动中
                // Swiping left: position is one below currentIndex, so the margin is pulled back
                // by the remaining fraction. currentIndex 2 and positionOffset 0.25 give -0.75*216
                // + 432 = 270.
                lp.leftMargin = (int) (-((1 - positionOffset) * (screenWidth * 1.0 / index)) + currentIndex * (screenWidth / index));
                break;
            }
        }
        // If neither case matched, the unchanged margin is simply reapplied.
        mTabLineIv.setLayoutParams(lp);
    }

    // 切换页卡时改变横向滚动条的位置
    @Override
    public void onPageSelected(int position) {
        // The visible part of the tab strip runs from offset to scrollViewWidth + offset.
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        View selectedView = horizonLinear.getChildAt(position);
        // Scrolls right by the amount the tab's right edge sticks out. With width 1080, offset 0
        // and a tab spanning 1080 to 1296, the strip scrolls by 216 and offset becomes 216.
        if (scrollViewWidth + offset < selectedView.getRight()) { // 向右滑动，按照每页5个Item来计算
            horizonScroll.smoothScrollBy(selectedView.getRight() - (scrollViewWidth + offset), 0);
            offset += selectedView.getRight() - (scrollViewWidth + offset);
        }
        // Scrolls left so the tab's left edge meets the window's left edge; offset then equals the
        // tab's left.
        if (offset > selectedView.getLeft()) { // 向左滑动
            horizonScroll.smoothScrollBy(selectedView.getLeft() - offset, 0);
            offset += selectedView.getLeft() - offset;
        }
        // Greys all tabs, colours the selected one, and only then updates currentIndex so
        // onPageScrolled measures from the new page.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = position;
    }

    /**
     * 设置滚动条的宽度为屏幕的1/index(因为每页显示item设为index个)
     */
    private void initTabLineWidth(int totalNumber) {
        // Reads the display width in pixels, because tab and underline widths are fractions of it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        RelativeLayout.LayoutParams tabline_lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        tabline_lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(tabline_lp);

        // Adds totalNumber tabs, each screenWidth / index wide and 40dp tall. They all share id
        // 10003 for onClick and carry their index as tag. Only the first starts in the selected
        // colour, matching page 0.
        for (int i = 0; i < totalNumber; i++) {
            TextView textView = new TextView(this);
            textView.setId(10003);
            textView.setPadding(0, ViewUtils.dip2px(this, 10),0,  ViewUtils.dip2px(this, 10));
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            }else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i).name);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40));
            textView.setLayoutParams(lp);
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    // 设置成默认显示样式
    private void resetTextView() {
        // Greys every tab; onPageSelected then recolours the selected one.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            unregisterReceiver(mReceiver);
        }
    }

    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mSelected");
        // Not exported, so only broadcasts sent from inside this app reach the receiver.
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Maps the sender's idStr, nameStr and typeStr extras to projectId, projectName and
            // type (0 or null when absent). It returns them with result code 5414 and closes the
            // screen. The potential-customer list sends this broadcast with typeStr 1.
            if (intent.getAction().equals("mSelected")) {
                Intent intent1 = new Intent();
                intent1.putExtra("projectId", intent.getIntExtra("idStr", 0));
                intent1.putExtra("projectName", intent.getStringExtra("nameStr"));
                intent1.putExtra("type", intent.getIntExtra("typeStr", 0));
                ChoseCustomerProjectActivity.this.setResult(5414, intent1);
                finish();
            }
        }
    };
}
