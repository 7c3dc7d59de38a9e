/*
 * Shows the standard-acceptance summary for one plan or node. On creation it posts a detail
 * request, fills the header texts and counters, builds a strip of tab labels from the returned tab
 * rows, and binds one fragment per tab to a ViewPager. Tab taps and page swipes are kept in step
 * through onClick and onPageSelected, which restyle the labels and scroll the strip. A broadcast
 * with the acceptance-page action reloads the detail data, which after the first load only
 * refreshes one tab's count, and starts a StandardAcceptanceSuccess helper. The share button
 * fetches share info, downloads the image on a worker thread and shows the share dialog from a
 * Handler.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.AllStandardAcceptanceFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NonConformityStandardFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NotAcceptedFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NotSubmittedFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @功能： 标准验收列表
 */
public class StandardAcceptanceListOldActivity extends BaseFragmentObjectActivity implements OnClickListener, OnPageChangeListener {
    /**
     * Read from the intent extras with a default of 0, and sent with every request, child fragment
     * and launched screen.
     */
    private int cspId;
    private int projectId;
    private int type;
    private TextView accepted_standard_tx, accord_with_tx, no_conformity_tx, accepted_count_tx;
    private ViewPager mPager;
    private List<Fragment> mFragmentList;
    private AppFragmentAdapter mFragmentAdapter;
    private int screenWidth;
    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    /**
     * Tab descriptors in the order of the server's array, filled only on the first successful
     * load; index i matches child i of horizonLinear and page i of the pager.
     */
    private List<EntityType> entityList = new ArrayList<>();
    /**
     * Latest count appended to the title of the tab whose id is 1; onPageSelected also searches
     * the label text for it to find where the smaller-size span starts.
     */
    private int unyhItemCount;
    private AcceptanceBroad broad;
    /**
     * Stays 0 until the first successful detail response builds the tabs; after that, responses
     * only update counts, so labels and fragments are never added twice.
     */
    private int isInit;
    private int mAcceptanceSuccessId;
    /**
     * Taken from the most recent detail response and forwarded to StandardAcceptanceSuccess when
     * the broadcast arrives.
     */
    private int isMustUploadFile;
    /**
     * Filled by the 6501 share-info response and read later by mHandler to build the share dialog.
     */
    private String shareTitle, shareContent, shareIco;
    private RelativeLayout mFindNodedetailsRela;
    private TextView cspNameTx;
    private TextView scoreTx;

    @Override
    protected String setTitleString() {
        return "标准验收";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspId = getIntent().getIntExtra("cspId", 0);// 计划id或节点id
        type = getIntent().getIntExtra("typeId", 0);// 1计划2节点
        projectId = getIntent().getIntExtra("projectId", 0);
        setOperationImage(R.mipmap.icon_all_share);
        RelativeLayout rel = (RelativeLayout) findViewById(R.id.alloperation_rela1);
        Button tx = (Button) findViewById(R.id.all_operation_btn1);
        // Both the operation container and its button get an 80dp width with wrapping height.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, rel);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, tx);
        // Registered here and unregistered in onDestroy, so reloads can be triggered while the
        // activity is alive.
        broad = new AcceptanceBroad();
        IntentFilter filter1 = new IntentFilter("project_acceptance_standard_page");
        registerReceiver(broad, filter1);
        // Views must be looked up before the detail response arrives, because onSuccess writes
        // into them; init therefore finds them first and then calls getData.
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_acceptance_standardacceptance_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        setLoadingDiaLog(true);
        // Return code 6501 sends the response to the share branch of onSuccess; projectId and
        // cspId pick what is shared.
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=accepedetail&projectid=" + projectId +"&cspId=" +cspId+"&isBZ=1", 6501, this);
    }

    @Override
    protected void onIntentClick1(View view) {

    }

    private void init() {
        mFindNodedetailsRela = (RelativeLayout) findViewById(R.id.find_nodedetails_tx);
        mFindNodedetailsRela.setOnClickListener(this);
        cspNameTx = (TextView) findViewById(R.id.project_node_name_tx);
        findViewById(R.id.project_node_name_tx).setOnClickListener(this);
        findViewById(R.id.project_to_rectify_tx).setOnClickListener(this);
        scoreTx = (TextView) findViewById(R.id.project_standard_name_tx);
        accepted_standard_tx = (TextView) findViewById(R.id.accepted_standard_tx);
        accord_with_tx = (TextView) findViewById(R.id.accord_with_tx);
        no_conformity_tx = (TextView) findViewById(R.id.no_conformity_tx);
        accepted_count_tx = (TextView) findViewById(R.id.accepted_count_tx);
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mPager = (ViewPager) findViewById(R.id.acceptance_tab_viewpage);
        getData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The node name text and the details container both open the progress details screen.
        if (id == R.id.project_node_name_tx || id == R.id.find_nodedetails_tx) {//查看计划
            Intent intent = new Intent();
            intent.setClass(this, SinglePlanOrNodeProgressDetailsActivity.class);
            intent.putExtra("projectId", projectId);//项目id
            intent.putExtra("cspId", cspId);//计划或节点id
            // Always passes 1 here, whatever typeId was read in onCreate.
            intent.putExtra("type", 1);//0为节点1为计划分；;根据type来是否隐藏下层按钮
            startActivity(intent);
            overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
        } else if (v.getId() == R.id.project_to_rectify_tx) {//去整改
            Intent intent = new Intent(this, AddNoticeOfRectificationActivity.class);
            intent.putExtra("projectId", projectId);//项目id
            intent.putExtra("cspId", cspId);//计划或节点id
            // Passes whatever name the header currently shows, which the detail response sets.
            intent.putExtra("cspName", cspNameTx.getText().toString());//计划或节点名称
            intent.putExtra("mRectificationType", 1);//去整改
            startActivity(intent);
        } else if (v.getId() == tabViewId) {//切换viewpage
            Integer tagPosition = (Integer) v.getTag();
            mPager.setCurrentItem(tagPosition);
        }
    }

    /**
     * POSTs a JSON body with tabIndex 0 under return code 357; onSuccess handles any code other
     * than 6501 as this detail response.
     */
    private void getData() {
        setLoadingDiaLog(true);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("cspId", cspId);
        hashMap.put("projectId", projectId);
        hashMap.put("tabIndex", 0);//默认标题栏
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/bzdetail", 357, hashMap, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps onDestroy from crashing in that case.
            unregisterReceiver(broad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result, int returnCode) {
        // The loading dialog is hidden for both branches first; the share branch reopens it with
        // new text while the image downloads.
        setLoadingDiaLog(false);
        if (returnCode == 6501) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                JSONObject obj1 = JSON.parseObject(obj.getString("data"));
                shareTitle = obj1.getString("shareTitle");
                shareContent = obj1.getString("shareContent");
                shareIco = obj1.getString("shareImage");
                setLoadingContent("分享启动中");
                setLoadingDiaLog(true);
                // The image is fetched off the main thread. Both the success path and the
                // exception path post what 4626, the latter with a null obj, so the handler always
                // gets to close the loading dialog.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            final Bitmap bitmap = Utils.getbitmap(Utils.getImageFileUrl("" + shareIco));
                            Message message = new Message();
                            message.obj = bitmap;
                            message.what = 4626;
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 4626;
                            mHandler.sendMessage(message);
                        }
                    }
                }).start();
            } else {
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
            }
        } else {

            // Every return code except 6501 lands here, including 357 from getData.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                JSONObject obj1 = JSON.parseObject(obj.getString("data"));
                isMustUploadFile = obj1.getIntValue("isMustUploadFile");
                // Only a remouldBtn value of 1 shows the rectify action; any other value,
                // including a missing key (getIntValue returns 0), hides it.
                if (obj1.getIntValue("remouldBtn") == 1) {
                    findViewById(R.id.project_to_rectify_tx).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.project_to_rectify_tx).setVisibility(View.GONE);
                }
                cspNameTx.setText(obj1.getString("cspName"));
                scoreTx.setText(obj1.getString("templateName"));
                accepted_standard_tx.setText(obj1.getString("allItemCount"));
                accord_with_tx.setText(obj1.getString("passItemCount"));
                no_conformity_tx.setText(obj1.getString("unPassItemCount"));
                accepted_count_tx.setText(obj1.getString("yhCount"));//验收次数
                unyhItemCount = obj1.getIntValue("unyhItemCount");
                // After the first build, only the label of the tab with id 1 is rewritten. It gets
                // plain text, so the smaller-size span on its count is dropped until
                // onPageSelected styles that tab again.
                if (isInit != 0) {
                    for (int j = 0; j < entityList.size(); j++) {
                        if (entityList.get(j).id == 1) {//未验号
                            ((TextView) horizonLinear.getChildAt(j)).setText(entityList.get(j).title + " " + unyhItemCount);
                            break;
                        }
                    }
                    // Returning here also skips tabRows, so a changed tab set is not picked up on
                    // reloads.
                    return;
                }
                // Set before parsing, so later responses take the update path even when this one
                // yields no tabs.
                isInit = 1;
                JSONArray jsonArray = JSON.parseArray(obj1.getString("tabRows"));
                // A missing or empty tabRows value is treated as no tabs.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                        EntityType entyityType = new EntityType();
                        entyityType.id = object.getIntValue("id");
                        entyityType.sortId = object.getIntValue("sortId");
                        entyityType.title = object.getString("name");
                        entityList.add(entyityType);
                    }
                }
                // With no tabs it shows an alert and returns before any label or pager adapter is
                // created.
                if (entityList.size() == 0) {
                    DialogBox.alertFins(this, "暂无标准验收");
                    return;
                }
                // Labels are built before fragments, so label i and page i refer to the same
                // entityList entry.
                initTabLineWidth(entityList.size());
                initFragement(entityList.size());
            } else {
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        }
    }

    /**
     * One tab row. id selects the fragment class and whether the count is appended. sortId is
     * stored, but tabs keep the array's order.
     */
    public class EntityType {
        public int id;
        public String title;
        public int sortId;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Recomputed on each selection from the strip's current width and scroll position;
     * currentIndex records the last selected page.
     */
    private int offset = 0;
    private int scrollViewWidth = 0;
    private int currentIndex;

    @Override
    public void onPageSelected(int position) {
        // Example: a strip 1000px wide scrolled to 200 and a label whose right edge is at 1350.
        // Since 1350 > 1200, the strip scrolls right by 150 and offset becomes 350.
        scrollViewWidth = horizonScroll.getWidth();
        offset = horizonScroll.getScrollX();
        TextView textView = (TextView) horizonLinear.getChildAt(position);
        //当前tab超出可见区域时，滚动使其完整显示
        if ((scrollViewWidth + offset) < textView.getRight()) {
            horizonScroll.smoothScrollBy(textView.getRight() - (scrollViewWidth + offset), 0);
            offset += textView.getRight() - (scrollViewWidth + offset);
        }
        // Checked after the right-edge case using the updated offset. If the label's left edge is
        // at 100 and offset is 200, the strip scrolls by -100 and offset becomes 100.
        if (offset > textView.getLeft()) {
            horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
            offset += textView.getLeft() - offset;
        }
        // Every label is reset to 14sp, plain, grey before the selected one is set to 20sp, bold
        // and dark.
        resetTextView();

        textView.setTextSize(20);
        (((TextView) horizonLinear.getChildAt(position))).getPaint().setFakeBoldText(true);
        // Re-applies a 14dp absolute-size span from the first occurrence of the count to the end,
        // so the number stays small next to the 20sp title. For the label "A 5", the span covers
        // index 2 to 3.
        if (textView.getText().toString().contains("" + unyhItemCount)) {
            SpannableString spannableString = new SpannableString(textView.getText().toString());
            spannableString.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 14)), textView.getText().toString().indexOf("" + unyhItemCount), textView.getText().length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(spannableString);
        }
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * 初始化TabLine宽度
     */
    private double index = 4.3;

    /**
     * The first label is styled as selected here because the page-change listener is attached only
     * after setCurrentItem(0) in initFragement, so onPageSelected does not run for page 0.
     */
    private void initTabLineWidth(int count) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(this);
            textView.setId(tabViewId);
            if (i == 0) {
                textView.setTextSize(20);
                textView.getPaint().setFakeBoldText(true);
                textView.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
            } else {
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.wuse41));
            }
            // The tab with id 1 shows "title count", with the count held at 14dp even while its
            // title is at 20sp as the first tab.
            if (entityList.get(i).id == 1) {
                textView.setText(entityList.get(i).title + " " + unyhItemCount);
                SpannableString spannableString = new SpannableString(textView.getText().toString());
                spannableString.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 14)), textView.getText().toString().indexOf("" + unyhItemCount), textView.getText().length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(entityList.get(i).title);
            }
            textView.setGravity(Gravity.CENTER | Gravity.BOTTOM);
            // Each label is screenWidth / 4.3 wide and 40dp tall, with 10dp top and bottom
            // margins.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams((int) (screenWidth / index), ViewUtils.dip2px(this, 40));
            layoutParam.setMargins(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            textView.setLayoutParams(layoutParam);
            // The tag carries the tab index that onClick reads to switch pages.
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * Fixed id shared by all generated labels so onClick can recognise them. Field initializers
     * run at construction, before any method reads it.
     */
    int tabViewId = 100000003;

    /**
     * 更改所有tab的文本颜色为默认色
     */
    private void resetTextView() {
        // Only the size, weight and colour are reset; spans already inside each label's text stay.
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            ((TextView) horizonLinear.getChildAt(i)).getPaint().setFakeBoldText(false);
            ((TextView) horizonLinear.getChildAt(i)).setTextSize(14);
            ((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.wuse41));
        }
    }

    /**
     * 初始化Fragment
     *
     * @param size
     */
    private void initFragement(int size) {
        // Maps tab id to page: 1 to NotAcceptedFragment, 2 and 3 to NonConformityStandardFragment,
        // 4 to AllStandardAcceptanceFragment, and any other id to NotSubmittedFragment.
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < size; i++) {
            if (entityList.get(i).id == 1) {//未验号
                mFragmentList.add(NotAcceptedFragment.newInstance(cspId, projectId, entityList.get(i).id));
            } else if (entityList.get(i).id == 2) {
                // The name comes from cspNameTx, which the same onSuccess call set just before, so
                // it matches this response.
                mFragmentList.add(NonConformityStandardFragment.newInstance(cspId, projectId, entityList.get(i).id, cspNameTx.getText().toString()));
            } else if (entityList.get(i).id == 3) {
                mFragmentList.add(NonConformityStandardFragment.newInstance(cspId, projectId, entityList.get(i).id, cspNameTx.getText().toString()));
            } else if (entityList.get(i).id == 4) {//全部
                mFragmentList.add(AllStandardAcceptanceFragment.newInstance(cspId, projectId, entityList.get(i).id));
            } else {//未提交
                mFragmentList.add(NotSubmittedFragment.newInstance(cspId, projectId, entityList.get(i).id));
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // A limit equal to the tab count keeps every page's fragment alive once it has been
        // created.
        mPager.setOffscreenPageLimit(size);
        mPager.setOnPageChangeListener(this);
    }

    /**
     * On the acceptance-page action it requests fresh detail data and starts
     * StandardAcceptanceSuccess with the id extra. Because getData is asynchronous,
     * isMustUploadFile still holds the value from the previous response at that point.
     */
    class AcceptanceBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_acceptance_standard_page")) {
                mAcceptanceSuccessId = intent.getIntExtra("id", 0);
                String acceptanceTemplateRemarkIDByRemould = intent.getStringExtra("acceptanceTemplateRemarkIDByRemould");
                getData();
                StandardAcceptanceSuccess standardAcceptanceSuccess = new StandardAcceptanceSuccess(StandardAcceptanceListOldActivity.this);
                standardAcceptanceSuccess.init(mPager).getData(mAcceptanceSuccessId, projectId, isMustUploadFile, acceptanceTemplateRemarkIDByRemould);
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so the share dialog is built on the
     * UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 分享图片加载完成后弹出分享框
            if (msg.what == 4626) {
                try {
                    setLoadingContent("数据加载中");
                    setLoadingDiaLog(false);
                    try {
                        // If building the dialog with the downloaded bitmap throws, it falls back
                        // to the app launcher icon resource.
                        new ShareUtils(StandardAcceptanceListOldActivity.this).builder().getShareDialog("" + shareTitle, "" + shareContent, "https://m.share-host.example/aspx/acceptAndFlowUpShare/html/normAcceptance.html?ii=" + cspId + "&i=" + projectId, shareIco,((Bitmap) msg.obj), 150).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ShareUtils(StandardAcceptanceListOldActivity.this).builder().getShareDialog("" + shareTitle, "" + shareContent, "https://m.share-host.example/aspx/acceptAndFlowUpShare/html/normAcceptance.html?ii=" + cspId + "&i=" + projectId, R.mipmap.ic_launcher_cloudcubic).show();
                    }
                    ((Bitmap) msg.obj).recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onFailure(Object error, int returnCode) {
        // Hides the loading dialog for either request and hands the error to
        // Config.setRequestFailure.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }
}
