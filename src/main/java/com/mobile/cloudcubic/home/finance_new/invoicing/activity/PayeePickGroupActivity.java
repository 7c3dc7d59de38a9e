/*
 * Lets the user pick payees from a set of tabs, each tab holding a PayeePersonnelListJsonFragment
 * in a ViewPager under a scrollable strip of title TextViews with a sliding underline. setContent
 * either builds fixed tab lists or requests them from the server, whose reply is parsed in
 * onSuccess. Both paths then call initTabLineWidth to draw the strip and initFragement to create
 * the pages. Picks arrive as "mSelected" broadcasts, which update mSelectedList in multi-select
 * mode or end the activity at once in single mode. The "done" action in multi-select mode returns
 * the joined ids and names with result code 0x100.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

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

public class PayeePickGroupActivity extends BaseFragmentActivity  implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private List<EntityType> entityList = new ArrayList<>();
    /**
     * Number of tabs that share the screen width; every tab and the underline are screenWidth /
     * index wide. It is lowered below 4 only when the server sends 1 to 3 tabs.
     */
    private int index = 4;// 列出的个数
    private LinearLayout horizonLinear;// 顶部菜单布局
    private HorizontalScrollView horizonScroll;// 横向滚动条

    private ImageView mTabLineIv;// 底部横线
    private int screenWidth;// 屏幕宽度
    private ViewPager mPager;// 页卡内容
    private List<Fragment> mFragmentList;
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * Position of the selected page; stays 0 until onPageSelected first runs, which matches the
     * first tab being coloured as selected at build time.
     */
    private int currentIndex;

    private boolean isMultiple;//是否多选
    /**
     * Shared with every fragment through newInstance and changed in place by the receiver; never
     * null after onCreate.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<>();
    /**
     * Guards onDestroy so unregisterReceiver is only called after regFilter has run.
     */
    private boolean isRegrise;//是否已经注册了监听者
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views must be found before setContent builds tabs into them,
        // and the receiver is registered before any fragment can send a pick.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        noCheckTab = getIntent().getIntExtra("noCheckTab", 0);//不显示部门数据，会传这个收个参数
        isMultiple = getIntent().getBooleanExtra("isMultiple", false);
        mSelectedList = (ArrayList<Plan>) getIntent().getSerializableExtra("plans");
        // A missing "plans" extra would leave the list null, and the later loops and the
        // broadcasts would fail, so an empty list replaces it.
        if (mSelectedList == null) mSelectedList = new ArrayList<>();
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
        	setTitleContent(getIntent().getStringExtra("title"));
        }
        if (isMultiple) {
            setOperationContent("完成");
        }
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

    /** 选择人员不显示部门 0 为显示 1为不显示*/
    private int noCheckTab = 0;

    // 初始化ViewPage 并赋值
    private void initFragement(int size) {
        // Builds one page per tab, passing that tab's id, the display flag, the selection mode and
        // the shared selection list.
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < size; i++) {
            PayeePersonnelListJsonFragment ple = new PayeePersonnelListJsonFragment();
            ple = PayeePersonnelListJsonFragment.newInstance(entityList.get(i).id, noCheckTab,
                    isMultiple, mSelectedList);
            mFragmentList.add(ple);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(),
                mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // Keeping every page off-screen alive means no fragment is recreated while the user moves
        // across tabs.
        mPager.setOffscreenPageLimit(size);
        // The listener is attached after setCurrentItem(0), so the initial selection does not run
        // onPageSelected; the first tab's colour was already set in initTabLineWidth.
        mPager.setOnPageChangeListener(this);
    }


    /**
     * One tab: id picks the fragment's data set, title is the strip label, sortId is stored but
     * not read in this class.
     */
    public class EntityType {
        public int id;
        public int sortId;
        public String title;
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        switch (requestCode) {
            // Reply to the tab-list request sent in setContent; each row's "index" becomes both id
            // and sortId of a tab.
            case 355:
                JSONObject json = Utils.jsonIsTrue(result);
                if (json.getIntValue("status") == 200) {
                    entityList.clear();
                    JSONObject dataJson = JSON.parseObject(json.getString("data"));
                    JSONArray porposerler = JSON.parseArray(dataJson.getString("rows"));
                    if (porposerler != null) {
                        for (int i = 0; i < porposerler.size(); i++) {
                            JSONObject jobj = JSON.parseObject(porposerler.get(i).toString());
                            if (jobj != null) {
                                EntityType type = new EntityType();
                                type.id = jobj.getIntValue("index");
                                type.sortId = jobj.getIntValue("index");
                                try {
                                    // The exception branch keeps the raw tabName, for example when
                                    // it is null and replace cannot be called on it.
                                    type.title = jobj.getString("tabName").replace("承包方", Utils.getCustomName(this, "custom_params_exStr"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    type.title = jobj.getString("tabName");
                                }
                                entityList.add(type);
                            }
                        }
                    }

                    // 没有页签时保留原宽度，避免除以零
                    if (entityList.size() < 4 && entityList.size() > 0) {
                        // With 1 to 3 tabs the tabs stretch to fill the screen, e.g. 3 tabs on a
                        // 1080 px screen are 360 px each; with more than 4 tabs index stays 4 and
                        // the rest are reached by scrolling.
                        index = entityList.size();
                    }
                    initTabLineWidth(entityList.size());
                    // The strip is built before the pages because the page callbacks read tab
                    // views by position.
                    initFragement(entityList.size());
                } else {
                    // A non-200 status closes the picker and shows the server message.
                    finish();
                    ToastUtils.showShortCenterToast(this, json.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Only hides the loader and reports the error; no tabs or pages are built in this case.
        Config.setRequestFailure(this, error);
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
        // Joins the picks as "type|id" pairs and names with commas, e.g. plans (type 4, id 12) and
        // (type 1, id 7) give "4|12,1|7"; an empty list returns two empty strings.
        String idstr = "";
        String basicname = "";
        for (int i = 0; i < mSelectedList.size(); i++) {

            if (idstr.equals("")) {
                idstr = mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                basicname = mSelectedList.get(i).getName();
            } else {
                idstr += "," + mSelectedList.get(i).getType() + "|" + String.valueOf(mSelectedList.get(i).getId());
                basicname += "," + mSelectedList.get(i).getName();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("partyId", idstr);
        intent.putExtra("partyName", basicname);
        intent.putExtra("plans", mSelectedList);
        setResult(0x100, intent);
        finish();
    }

    private int offset = 0;
    private int scrollViewWidth = 0;

    /**
     * Every tab TextView gets this same id, so onClick tells tabs apart by the Integer position
     * stored in the view tag.
     */
    final int tvId = 10003;

    @Override
    public void onClick(View v) {
        if (v.getId() == tvId) {
            Integer index = (Integer) v.getTag();
            mPager.setCurrentItem(index);
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        //移动的时候把坐标也移动
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // Moves the underline with the swipe. Integer division gives the whole-tab step and the
        // fraction uses a double, e.g. screenWidth 1080 and index 4 give 270 px per tab, and page
        // 1 scrolled half way gives 270 + 0.5 * 270 = 405.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && arg0 == i) {
                layoutParams.leftMargin = (int) (currentIndex * (screenWidth / index) + arg1
                        * (screenWidth * 1.0 / index));
                break;

            } else if (currentIndex == i && arg0 == i - 1) {
                // Swiping back towards the left neighbour: arg0 is one less than currentIndex, so
                // the line is pulled left by the part of the swipe not yet done.
                layoutParams.leftMargin = (int) (currentIndex * (screenWidth / index) - (1 - arg1)
                        * (screenWidth * 1.0 / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int index) {
        // offset keeps the strip's own record of how far it has been scrolled. A tab whose right
        // edge lies past the visible right edge scrolls the strip forward, e.g. width 1080 and a
        // fifth tab ending at 1350 scroll by 270. A tab whose left edge is before offset scrolls
        // back, e.g. to 0 for the first tab.
        scrollViewWidth = horizonScroll.getWidth();
        TextView tv = (TextView) horizonLinear.getChildAt(index);
        int titleLeft = tv.getRight();
        if (scrollViewWidth + offset < titleLeft) {
            horizonScroll.smoothScrollBy(titleLeft - (scrollViewWidth + offset), 0);
            offset += (titleLeft - (scrollViewWidth + offset));
        }

        if (offset > tv.getLeft()) {
            horizonScroll.smoothScrollBy(tv.getLeft() - offset, 0);
            offset += (tv.getLeft() - offset);
        }
        // All labels are greyed first, then only the selected one is recoloured.
        resetTextView();
        TextView currentTv = (TextView) horizonLinear.getChildAt(index);
        currentTv.setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = index;
    }

    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);

        // 获取屏幕分辩率宽度
        screenWidth = dpMetrics.widthPixels;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();

        // Underline width equals one tab width so the line covers exactly one label.
        layoutParams.width = screenWidth / index;

        mTabLineIv.setLayoutParams(layoutParams);

        // Assumes entityList already holds at least size entries, because each label text comes
        // from entityList.get(i).
        for (int i = 0; i < size; i++) {
            TextView tv = new TextView(this);
            tv.setId(tvId);
            tv.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10)); // 设置上下左右四边的padding
            if (i == 0) {
                tv.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            tv.setText(entityList.get(i).title);
            tv.setTextSize(14);
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40)));
            tv.setTag(i);
            tv.setOnClickListener(this);
            horizonLinear.addView(tv);
        }
    }

    /**
     * 重置字体的颜色
     */
    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView tv = (TextView) horizonLinear.getChildAt(i);
            tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    private void setContent() {
        // isCopy 1 asks for fromtype 3, while 2 and 3 both ask for fromtype 2. Each reply comes
        // back under request code 355, and the tabs are built in onSuccess.
        if (getIntent().getIntExtra("isCopy", 0) == 1) {
            setLoadingDiaLog(true);
            String urlIndex = "/mobileHandle/publicHandler.ashx?action=getusertab" +
                    "&fromtype=" + 3;
            _Volley().volleyRequest_GET(urlIndex, 355, this);
        } else if (getIntent().getIntExtra("isCopy", 0) == 2) {
            setLoadingDiaLog(true);
            String urlIndex = "/mobileHandle/publicHandler.ashx?action=getusertab" +
                    "&fromtype=" + 2;
            _Volley().volleyRequest_GET(urlIndex, 355, this);
        }else if (getIntent().getIntExtra("isCopy", 0) == 3) {
            setLoadingDiaLog(true);
            String urlIndex = "/mobileHandle/publicHandler.ashx?action=getusertab" +
                    "&fromtype=" + 2;
            _Volley().volleyRequest_GET(urlIndex, 355, this);
        } else if (getIntent().getIntExtra("noCheckTab", 0) == 1) {
            index = 4;
            for (int i = 0; i < index; i++) {
                EntityType type = new EntityType();
                type.sortId = i;
                if (i == 0) {
                    type.id = 4;
                    type.title = "在职员工";
                } else if (i == 1) {
                    type.id = 1;
                    type.title = Utils.getCustomName(this, "custom_params_exStr");
                } else if (i == 2) {
                    type.id = 2;
                    type.title = "供应商";
                } else if (i == 3) {
                    type.id = 3;
                    type.title = "工人";
                }
                entityList.add(type);
            }
            initTabLineWidth(entityList.size());
            initFragement(entityList.size());
        } else if (getIntent().getIntExtra("jsonCheckTab", 0) == 1) {
            index = 4;
            EntityType type1 = new EntityType();
            type1.id = 0;
            type1.title = "全部";
            entityList.add(type1);
            for (int i = 0; i < index; i++) {
                EntityType type = new EntityType();
                type.sortId = i;
                if (i == 0) {
                    type.id = 4;
                    type.title = "在职员工";
                } else if (i == 1) {
                    type.id = 2;
                    type.title = Utils.getCustomName(this, "custom_params_exStr");
                } else if (i == 2) {
                    type.id = 1;
                    type.title = "供应商";
                } else if (i == 3) {
                    type.id = 3;
                    type.title = "工人";
                }
                entityList.add(type);
            }
            initTabLineWidth(entityList.size());
            initFragement(entityList.size());
        } else {
            index = 4;
            for (int i = 0; i < index; i++) {
                EntityType type = new EntityType();
                type.sortId = i;
                if (i == 0) {
                    type.id = 4;
                    type.title = "在职员工";
                } else if (i == 1) {
                    type.id = 1;
                    type.title = Utils.getCustomName(this, "custom_params_exStr");
                } else if (i == 2) {
                    type.id = 2;
                    type.title = "供应商";
                } else if (i == 3) {
                    type.id = 3;
                    type.title = "工人";
                }
                entityList.add(type);
            }
            initTabLineWidth(entityList.size());
            initFragement(entityList.size());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when regFilter set the flag.
        if (isRegrise) {
            unregisterReceiver(mReceiver);
        }
    }

    //通过Action广播过滤
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();//创建IntentFilter对象
        intentFilter.addAction("mSelected");
        //注册Broadcast Receiver
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
    }

    //定义BroadcastReceiver
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // In multi-select mode an "isAdd" false message removes the first plan whose id
            // matches "idStr", by id alone. A non-numeric idStr falls back to 0. A true message
            // appends the sent plan, even if it is already in the list.
            String action = intent.getAction();
            if (action.equals("mSelected")) {
                if (isMultiple) {
                    if (!intent.getBooleanExtra("isAdd", false)) {
                        int idStr = 0;
                        try {
                            idStr = Integer.valueOf(intent.getStringExtra("idStr"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < mSelectedList.size(); i++) {
                            if (mSelectedList.get(i).getId() == idStr) {
                                mSelectedList.remove(i);
                                break;
                            }
                        }
                    } else {
                        mSelectedList.add((Plan) intent.getSerializableExtra("plan"));
                    }
                    // The updated list is broadcast as "mSelectedList", limited to this app's
                    // package, together with the original isAdd flag.
                    Intent intent2 = new Intent();
                    intent2.setAction("mSelectedList");
                    intent2.putExtra("isAdd", intent.getBooleanExtra("isAdd", false));
                    intent2.putExtra("mSelectedList", mSelectedList);
                    intent2.setPackage(getPackageName());
                    PayeePickGroupActivity.this.sendBroadcast(intent2);
                } else {
                    // In single mode the picked plan is returned with result code 0x100 and the
                    // picker closes at once.
                    Intent intent2 = new Intent();
                    intent2.putExtra("plan", intent.getSerializableExtra("plan"));
                    PayeePickGroupActivity.this.setResult(0x100, intent2);
                    finish();//不是多选那么就直接finish()
                }
            }
        }
    };
    @Override
    protected String setTitleString() {
        return "选择人员";
    }

}
