/*
 * Shows the acceptance-dispatch screen as a two-page ViewPager with a matching row of tab labels
 * and a sliding underline. Setup is ordered: onCreate binds the views, then setMobileContent
 * builds the tab entries, creates the tab TextViews and sizes the underline, and finally creates
 * the fragments. Page-change callbacks move the underline while dragging, scroll the tab strip so
 * the selected label is visible, recolour the labels and show the create button on every page
 * except the first. Results from the create screen are forwarded to both fragments.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.accep_dispatch.fragment.AcceptanceDispatchFragment;
import com.mobile.cloudcubic.home.project.accep_dispatch.fragment.InspectionDispatchFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain 验收派单
 */
public class AcceptanceDispatchListActivity extends BaseFragmentActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    /**
     * Underline under the selected tab; its width and leftMargin are computed from screenWidth /
     * index.
     */
    private ImageView mTabLineIv;
    private TextView mCreateWorkersTx;
    /**
     * Holds one fragment per tab entry, in the same order as the labels in horizonLinear.
     */
    private ViewPager mPager;
    private AppFragmentAdapter mFragmentAdapter;
    private List<EntityType> entityList = new ArrayList<>();//集合
    /**
     * Kept as fields so onActivityResult can forward results to each page's fragment.
     */
    private AcceptanceDispatchFragment nodeFragment;
    private InspectionDispatchFragment additionalFragment;
    private List<Fragment> mFragmentList = new ArrayList<>();

    private int screenWidth;
    /**
     * Number of tabs that share the screen width; each label and the underline are screenWidth /
     * index pixels wide.
     */
    private int index = 2;//变量，默认是两页

    /**
     * Container of the tab labels; child i is the label for page i, which onPageSelected and
     * onPageScrolled rely on.
     */
    private LinearLayout horizonLinear;
    private HorizontalScrollView horizonScroll;
    private int offset = 0;
    /**
     * Index of the last selected page, updated in onPageSelected and used by onPageScrolled as the
     * underline's base position.
     */
    private int currentIndex;
    /**
     * Current horizontal scroll of the tab strip, read back from the scroll view in
     * onPageSelected.
     */
    private int scrollViewWidth = 0;

    //多公司选择dialog
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private Dialog mProcessDialog;
    private Button mChoiseProcessBtn;

    private List<GroupEdition> editionlist = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;

    /**
     * Id of the checked entry in editionlist.
     */
    private int processId;//选择的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A non-empty "title" extra replaces the default title from setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // Views must be bound before setMobileContent, which adds labels to horizonLinear and
        // gives the pager its adapter.
        initView();
        setMobileContent();
    }

    /**
     * 初始化view
     */
    private void initView() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        mCreateWorkersTx = (TextView) findViewById(R.id.create_workers_tx);
        mCreateWorkersTx.setVisibility(View.GONE);
        mCreateWorkersTx.setOnClickListener(this);
    }


    /**
     * 初始化Fragment
     */
    private void initFragement(int vienSize) {
        // A new list is built on each call, so the adapter always sees exactly vienSize fragments.
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < vienSize; i++) {
            // Page 0 is the acceptance fragment; every later index creates an inspection fragment,
            // and additionalFragment keeps the last one.
            if (i == 0) {//验收派单
                nodeFragment = new AcceptanceDispatchFragment();
                nodeFragment = nodeFragment.newInstance();
                mFragmentList.add(nodeFragment);

            } else {//巡检派单
                additionalFragment = new InspectionDispatchFragment();
                additionalFragment = additionalFragment.newInstance();
                mFragmentList.add(additionalFragment);
            }
        }

        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);

        mPager.setAdapter(mFragmentAdapter);//设置整个ViewPage的适配器
        mPager.setCurrentItem(0);//设置当前显示标签页为第一页
        // With the limit equal to the page count, both fragments stay alive while the user
        // switches pages, so both can receive forwarded results.
        mPager.setOffscreenPageLimit(vienSize);//限制ViewPager中根据设置的页数左右两边保存的view的数量，超过这个范围的ViewPager就会销毁页面
        mPager.setOnPageChangeListener(this);//页面变化时的监听器
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_project_accep_dispatch_acceptancedisoatchlistnew_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Base id for the generated tab labels; label i gets textId + i.
     */
    int textId = 100000003;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_workers_tx://创建派单
                // Opens the create screen with request code 5475; its result comes back through
                // onActivityResult.
                startActivityForResult(new Intent(this, com.mobile.cloudcubic.home.project.accep_dispatch.InspectionDispatchActivity.class),5475);

                break;
            // 标签页的id为 textId + 序号
            case 100000003:
                // The tag holds the label's page index, set in initTabLineWidth.
                Integer tag = (Integer) v.getTag();
                mPager.setCurrentItem(tag);
                break;
            case 100000004:
                mPager.setCurrentItem((Integer) v.getTag());
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both fragments are created in setMobileContent during onCreate, so they exist by the
        // time a result arrives.
        nodeFragment.onActivityResult(requestCode, resultCode, data);
        additionalFragment.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * 多流程选择
     */
    private void mProcessBuilder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) ((DynamicView.dynamicWidth(this) * 0.85)), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);

    }

    /**
     * 获取流程
     *
     * @param json
     */
    private void setProcessData(String json) {

        editionlist.clear();
        JSONObject object = Utils.jsonIsTrue(json);
        JSONArray array = JSON.parseArray(JSON.parseObject(object.getString("data")).getString("row"));

        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject o = JSON.parseObject(array.get(i).toString());
                GroupEdition data = new GroupEdition();
                if (i == 0) {
                    processId = o.getIntValue("id");
                    data.ischeck = true;
                } else {
                    data.ischeck = false;
                }

                data.id = o.getIntValue("id");
                data.company = o.getString("name");
                editionlist.add(data);
            }
        }

        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }

    }

    /**
     * 多公司表头选择
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        processId = editionlist.get(position).id;
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition ge = editionlist.get(i);
            ge.ischeck = false;
            editionlist.set(i, ge);// 先循环取出来，再把所有的给清为false
        }
        GroupEdition ge = editionlist.get(position);
        ge.ischeck = true;
        editionlist.set(position, ge);// 选择true；
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * viewpage滑动位移监听
     *
     * @param postion
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int postion, float positionOffset, int positionOffsetPixels) {
        // Moves the underline in step with a drag. With screenWidth 1080 and index 2, each tab is
        // 540 px wide. Dragging right from page 0 at offset 0.5 gives 0.5*540 + 0*540 = 270.
        // Dragging back from page 1, where position is 0, at offset 0.25 gives -(0.75)*540 + 1*540
        // = 135.
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();

        // Only two cases move the line: dragging from the current page toward the next one, or
        // from the page before toward the current one. Any other combination leaves leftMargin
        // unchanged.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && postion == i) {
                lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));
                break;
            }
            if (currentIndex == i && postion == i - 1) {
                lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index) + currentIndex
                        * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * viewpage切换监听
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Scrolls the strip so the selected label is fully visible. For example, with width 1080,
        // scrollX 0 and label right edge 1200, the strip scrolls by 120 and offset becomes 120.
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        TextView tabText = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < tabText.getRight()) {
            horizonScroll.smoothScrollBy(tabText.getRight() - (scrollViewWidth + offset), 0);
            offset += (tabText.getRight() - (scrollViewWidth + offset));
        }
        // After any right-side correction, a label whose left edge is hidden past the scroll
        // position is brought back into view by scrolling left.
        if (offset > tabText.getLeft()) {
            horizonScroll.smoothScrollBy(tabText.getLeft() - offset, 0);
            offset += (tabText.getLeft() - offset);
        }

        // All labels are grey first, then only the selected one is highlighted.
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = position;
        // The create button is shown only on pages after the first.
        if (currentIndex == 0) {
            mCreateWorkersTx.setVisibility(View.GONE);
        } else {
            mCreateWorkersTx.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * 头部切换，移动
     */
    private void initTabLineWidth(int tittleCount) {
        // Reads the screen width. Each label and the underline are screenWidth / index wide, so
        // with 2 tabs the labels fill the row exactly.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int i = 0; i < tittleCount; i++) {
            TextView textView = new TextView(this);
            // The id feeds the fixed cases in onClick, and the tag gives the page index to select.
            textView.setId(textId + i);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // Label 0 starts highlighted to match the pager's initial page 0.
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(i).title);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40));
            textView.setLayoutParams(textlp);
            textView.setTag(Integer.valueOf(i));
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView tabText = (TextView) horizonLinear.getChildAt(i);
            tabText.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * 数据源
     */
    private void setMobileContent() {
        // The ids follow the page order, so entry 0 maps to the acceptance fragment and entry 1 to
        // the inspection fragment.
        EntityType item = new EntityType();
        item.id = 0;
        item.title = "验收派单";
        entityList.add(item);

        item = new EntityType();
        item.id = 1;
        item.title = "巡检派单";
        entityList.add(item);

        // Labels and screenWidth must exist before the pager starts sending page callbacks,
        // because onPageSelected reads horizonLinear children and onPageScrolled uses screenWidth.
        initTabLineWidth(entityList.size());
        initFragement(entityList.size());
    }

    public class EntityType {
        public int id;
        public String title;
        public int sortId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is dropped and the listener removed so the pager no longer calls back into this
        // activity after it is destroyed.
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        mPager.removeOnPageChangeListener(this);
    }

    @Override
    protected String setTitleString() {
        return "验收派单";
    }
}
