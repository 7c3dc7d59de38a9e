/*
 * Shows one rectification record and lets the user act on it. The record is loaded by a numeric or
 * string id and fills the header, detail rows, images, copy-to people, e-sign block and a bottom
 * action bar. Every network reply returns to onSuccess or onFailure keyed by its request code: 357
 * carries the record, 5687 to 5689 the follow-up counts for the three tabs, and the other codes
 * carry action results. Fields set while parsing the record (id, status, trackId, cspId, the
 * isShow flags) are read later by the click handlers, so each action reflects the last loaded
 * reply. A popup input view posts follow-ups or replies, EventBus string events open it or a
 * more-options dialog, and broadcasts whose action ends in a tab index carry an isDown extra to
 * reload a tab's list.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectPersonBean;
import com.mobile.cloudcubic.home.project.inspection.news.AddOnSiteInspectionActivity;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationNewDetailsMoreFollowUpUtils;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationStandardAcceptanceAdapter;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineJsonDialog;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.AutoHeightViewPager;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.InputView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for pull-to-refresh, clicks, image grid taps, input sends and
 * tab changes, so all of these callbacks are handled in this class.
 */
public class RectificationNewDetailsActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener, InputView.OnInputSendListener, TabLayout.OnTabSelectedListener {

    /**
     * Created on the first "FollowDetailsMoreFind" event and reused afterwards. Once it exists, it
     * receives every touch event, and it receives activity results while isFollow is true.
     */
    private RectificationNewDetailsMoreFollowUpUtils rectificationNewDetailsMoreFollowUpUtils;
    private String AccountMsg;
    /**
     * These are filled from the detail reply in getDateList, except projectId. When the screen is
     * opened with a string id, id stays 0 until that reply arrives and supplies the numeric id.
     */
    private int projectId, id, cspId, templateTypeId, AccountStatus, status, trackId, isShowBeginRemoudBtn, isShowContinueRemoudBtn, isShowEndRemoudBtn, isShowFYRemoudBtn, isShowesignbutton, isNew;
    private TextView device_info;
    private TextView name, parentName, parentName2, parentName3, parentName4, parentName5, annex_size_tx;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear, mHorizontalView;
    private LinearLayout mESignLinear;
    private TextView mESignNameTx, mESignSealTx;
    private View mESignSealView;
    private GridView mGridView;
    /**
     * Images before rectification, parsed from the reply's "rows" array; the grid, the first
     * comparison thumbnail and the preview lists are built from them.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();
    /**
     * Images after rectification, parsed from "zgAfterImageRows"; only the second comparison
     * thumbnail and its preview use them.
     */
    private ArrayList<PicsItems> imageRectificationRows = new ArrayList<>();

    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mMoreLinear;
    private View mDeleteLine, mEditView, mExamineView, mMoreView;
    private TextView mDeleteTx, mEditTx, mExamineTx, mMoreTx;

    /**
     * Decides who receives onActivityResult: true after the more-options event, so the helper gets
     * it; false after the follow-up button or a reply event, so the input view gets it.
     */
    private boolean isFollow;
    private RecyclerView mListView;
    private RectificationStandardAcceptanceAdapter mAdapter;
    /**
     * Shared by reference with the RecyclerView adapter, so getDateList clears and refills this
     * same list and then calls notifyDataSetChanged instead of creating a new list.
     */
    private List<AcceptanceStandardEntity> mList = new ArrayList<>();
    /**
     * Holds the people chosen in the input view while the image upload (request 20840) is running,
     * so uploadData can still send them when the upload reply arrives.
     */
    private List<Plan> person;
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;

    private EnhanceTabLayout mEnhanceTabLayout;
    private AutoHeightViewPager mPager;
    /**
     * Three tabs; their order must match the tab index used for fragments, for the detailtrack
     * "type" values 0 to 2 and for the broadcast action suffix.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * content is kept alongside person for the upload round trip; idStr holds the intent id when
     * it was not passed as an int and stays empty otherwise.
     */
    private String content, idStr = "", url;
    private PopupWindow popupWindow;
    private InputView inputView;
    /**
     * True while no image upload is in flight. inputSendListener sets it to false before
     * uploading, and both the upload reply and its failure set it back to true.
     */
    private boolean sumbittype = true;
    /**
     * replyid of 0 means a plain follow-up; a positive value makes uploadData post a reply to that
     * entry, with type sent as moduleid. myWorkFlowId comes from "myFlowId" and is 0 when there is
     * no workflow.
     */
    private int replyid, type, myWorkFlowId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // getIntExtra falls back to 0 when the extra is absent or not an int, so an id of 0 is the
        // signal that the id was passed as a string.
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        if (id == 0) {
            idStr = getIntent().getStringExtra("id");
        }
        // Registration is paired with unregister in onDestroy; onEventMainThread receives the
        // string events posted on this bus.
        EventBus.getDefault().register(this);

        if (id == 0) {
            url = "/newmobilehandle/ProjectRemould.ashx?action=detailv1&id=" + idStr;
        } else {
            url = "/newmobilehandle/ProjectRemould.ashx?action=detailv1&id=" + id;
        }
        // initView must run before any request is sent, because onSuccess and onFailure use
        // mScrollView and the views it looks up. builderInput needs projectId, which is already
        // read above.
        initView();
        builderInput();

        setLoadingDiaLog(true);
        getData();
        // Tab counts need the numeric id; with a string id, getDateList calls getChildData once
        // the reply has supplied the id.
        if (id != 0) getChildData();
    }

    private void initView() {
        device_info = (TextView) findViewById(R.id.order_info);
        name = (TextView) findViewById(R.id.order_name);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);

        parentName = (TextView) findViewById(R.id.parent_name);
        parentName2 = (TextView) findViewById(R.id.parent_name2);
        parentName3 = (TextView) findViewById(R.id.parent_name3);
        parentName4 = (TextView) findViewById(R.id.parent_name4);
        parentName5 = (TextView) findViewById(R.id.parent_name5);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down, which reloads the record and the current tab, and pull-up,
        // which asks the current tab for its next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        mHorizontalView = (LinearLayout) findViewById(R.id.tab_correlation_people);
        mESignLinear = findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx = findViewById(R.id.e_sign_name_tx);
        mESignSealTx = findViewById(R.id.e_sign_seal_tx);
        mESignSealView = findViewById(R.id.e_sign_seal_view);
        findViewById(R.id.acceptance_rela).setOnClickListener(this);
        findViewById(R.id.add_inspection).setOnClickListener(this);

        procedureRela = findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = findViewById(R.id.procedure_name_tx);

        mListView = findViewById(R.id.recycler_refresh);
        // The custom layout manager turns off the list's own vertical scrolling, so the
        // surrounding pull-to-refresh scroll view scrolls the acceptance rows together with the
        // rest of the page.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //嵌套在ScrollView中，禁止列表自身纵向滑动
                return false;
            }
        };
        mListView.setLayoutManager(mLinearLayoutManager);
        // The field mAdapter is this acceptance-list adapter; initFragment declares a local of the
        // same name for the pager, which leaves this field unchanged.
        mAdapter = new RectificationStandardAcceptanceAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = (AutoHeightViewPager) findViewById(R.id.vp_type);
        mPager.setMinimumHeight(DynamicView.dynamicWidth(this));
        // Keeps the tab selector in step when the user swipes the pager instead of tapping a tab.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, '\u0010');
        // The labels are used as they stand; the count hint "(n)" is appended later by
        // getChildTabData.
        mTopList.add(new EnhanceTab("全部"));
        mTopList.add(new EnhanceTab("整改详情"));
        mTopList.add(new EnhanceTab("复验结果"));
        mEnhanceTabLayout.addTab(mTopList);
        // With a string id, fragment creation is deferred to the first successful detail reply,
        // because the fragments need the numeric id.
        if (id != 0) initFragment();

        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);

        mDeleteLinear = (LinearLayout) findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
        mMoreLinear = (LinearLayout) findViewById(R.id.measure_more_linear);

        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);

        mDeleteTx = (TextView) findViewById(R.id.measure_delete_tx);
        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);
    }

    private void initFragment() {
        // Creates one fragment for each tab, passing the tab index, so fragment i shows the
        // follow-up list for tab i.
        for (int i = 0; i < mTopList.size(); i++) {
            RectificationNewDetailsFragment mRectificationNewDetailsFragment = new RectificationNewDetailsFragment();
            // Each fragment gets the id as it stands at creation time, together with its tab
            // index. With a string id, fragments are created only after getDateList sets the id.
            mRectificationNewDetailsFragment = RectificationNewDetailsFragment.newInstance(id, i);
            mFragmentList.add(mRectificationNewDetailsFragment);
        }

        // This local adapter shadows the field of the same name; it serves only the pager.
        AppFragmentAdapter mAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        // An offscreen limit equal to the tab count keeps all three pages alive instead of letting
        // the pager destroy pages that are out of view.
        mPager.setOffscreenPageLimit(mTopList.size());
    }

    private void getData() {
        // Each reload shows the loading dialog; onSuccess or onFailure for request code 357 closes
        // it.
        setLoadingDiaLog(true);
        if (id == 0) {
            // The string id is sent exactly as it came in; the reply then supplies the numeric id
            // that getDateList stores.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRemould/detail", 357, mapParameter(put("id", idStr)), this);

        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRemould/detail", 357, mapParameter(put("id", id)), this);

        }
    }

    private void getChildData() {
        // Requests page 1 of each tab's list, type 0, 1 and 2, under codes 5687, 5688 and 5689.
        // Only their totalcount is used here, to label the tabs.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ProjectRemould/detailtrack", 1, Config.pageSize, 5687, mapParameter(put("id", id), put("type", 0), put("requestCache", "type")), this);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ProjectRemould/detailtrack", 1, Config.pageSize, 5688, mapParameter(put("id", id), put("type", 1), put("requestCache", "type")), this);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ProjectRemould/detailtrack", 1, Config.pageSize, 5689, mapParameter(put("id", id), put("type", 2), put("requestCache", "type")), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must contain every view id that initView and getDateList look up.
        setContentView(R.layout.home_project_dynamic_project_rectification_new_details_activity);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // isDown 1 asks the current tab to reload from the start; getData then reloads the record,
        // and the pull indicator stops when request 357 succeeds or fails.
        sendBroadcast(new Intent("project_rectification_follow" + mPager.getCurrentItem()).putExtra("isDown", 1));
        getData();
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager's height follows its page content, so it is re-measured when the tab changes.
        // The broadcast suffix comes from the pager's current item, not from the tab argument.
        mPager.requestLayout();
        sendBroadcast(new Intent("project_rectification_follow" + mPager.getCurrentItem()).putExtra("isDown", 1));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected String setTitleString() {
        return "整改通知书详情";
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // isDown 0 asks the current tab for its next page. This screen sends no request of its own
        // on pull-up, so the indicator is stopped at once.
        sendBroadcast(new Intent("project_rectification_follow" + mPager.getCurrentItem()).putExtra("isDown", 0));
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every reply, whatever its code, first closes the loading dialog and ends any
        // pull-refresh in progress.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            // A non-200 status on the record load is shown through alertFins instead of rendering
            // partial data.
            if (json.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        } else if (requestCode == 5411) {//创建PDF
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // The "data" field arrives as a JSON string, so it is parsed a second time before
                // reading the PDF fields.
                JSONObject dataJson = JSON.parseObject(json.getString("data"));
                // The PDF screen receives the account and e-sign flags captured by the last
                // getDateList, along with the record and project ids.
                startActivity(new Intent(this, ESignPDFWebViewActivity.class).putExtra("title", dataJson.getString("pdfName")).putExtra("downPath", dataJson.getString("pdfPath"))
                        .putExtra("path", dataJson.getString("htmlPath")).putExtra("isShowUnlineSignBtn", dataJson.getString("isShowUnlineSignBtn")).putExtra("module", 4)
                        .putExtra("isShowesignbutton", isShowesignbutton).putExtra("AccountStatus", AccountStatus).putExtra("AccountMsg", AccountMsg).putExtra("id", id).putExtra("projectId", projectId));
            } else {
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            }
        } else if (requestCode == 20872) { //结束整改
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // After ending rectification, the record, the tab counts and all three tab lists
                // are reloaded, and listeners for "project_rectication" are notified, before the
                // server message is shown.
                getData();
                getChildData();
                sendBroadcast(new Intent("project_rectification_follow" + 0).putExtra("isDown", 1));
                sendBroadcast(new Intent("project_rectification_follow" + 1).putExtra("isDown", 1));
                sendBroadcast(new Intent("project_rectification_follow" + 2).putExtra("isDown", 1));
                BRConstants.sendBroadcastActivity(this, new String[]{"project_rectication"}, true);

                DialogBox.alert(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 5717) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Code 5717 is the reply to a follow-up or reply post. On success everything is
                // reloaded and the input popup is closed, which triggers mDismissListener to hide
                // the keyboard.
                getData();
                getChildData();
                sendBroadcast(new Intent("project_rectification_follow" + 0).putExtra("isDown", 1));
                sendBroadcast(new Intent("project_rectification_follow" + 1).putExtra("isDown", 1));
                sendBroadcast(new Intent("project_rectification_follow" + 2).putExtra("isDown", 1));
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
                popupWindow.dismiss();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 5687) {
            getChildTabData(result, 0);
        } else if (requestCode == 5688) {
            getChildTabData(result, 1);
        } else if (requestCode == 5689) {
            getChildTabData(result, 2);
        } else if (requestCode == 20840) {
            // The upload reply becomes the "path" sent with the text. sumbittype is reset first,
            // so the next send may upload images again.
            sumbittype = true;
            uploadData(result, content, person);
        }
    }

    @Override
    public void onFailure(Object msg, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed image upload sets the guard back to true so that a later send can retry the
        // upload.
        if (requestCode == 20840) {
            sumbittype = true;
        }
        // Without the record there is nothing to show, so a failed detail load closes the screen
        // after the failure message is handled below.
        if (requestCode == 357) {
            finish();
        }
        Config.setRequestFailure(this, msg);
    }

    /**
     * Updates tab index's label from a detailtrack reply. Non-200 replies change nothing.
     */
    private void getChildTabData(String result, int index) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject json = JSON.parseObject(jsonObject.getString("data"));
            // Example: totalcount 7 for index 1 turns the second tab's hint into "(7)". A count of
            // 0 leaves any earlier hint in place.
            if (json.getIntValue("totalcount") > 0) {
                try {
                    EnhanceTab mEnhanceTab = mTopList.get(index);
                    mEnhanceTab.hint_Count_Str = "(" + json.getIntValue("totalcount") + ")";
                    mTopList.set(index, mEnhanceTab);
                    // Redraws all tab labels while keeping the pager's current selection. Any
                    // exception while updating is only printed, so visibility is still set below.
                    mEnhanceTabLayout.updateSelectorTab(mTopList, mPager.getCurrentItem());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mEnhanceTabLayout.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.VISIBLE);
            } else if (index == 0) { //只有获取第一个请求的时候才验证
                mEnhanceTabLayout.setVisibility(View.GONE);
                mPager.setVisibility(View.GONE);
            }
        }
    }

    /****
     * 解析详情数据
     ***/
    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        // The whole reply is parsed again to reach "data". A null data object leaves the screen as
        // it is.
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (json == null) return;
        // Overwrites id with the server value; for string-id launches this is the moment the
        // numeric id used by every later request becomes known.
        id = json.getIntValue("id");
        // The list is empty only before the first fragments exist, so on a string-id launch this
        // runs on the first reply and is skipped on later reloads.
        if (mFragmentList.isEmpty()) {
            initFragment();
            getChildData();
        }
        cspId = json.getIntValue("cspId");
        isNew = json.getIntValue("isNew");

        templateTypeId = json.getIntValue("templateType"); //0问题验收  其他为标准验收
        // The acceptance entry is hidden when the reply's "type" is 0 and shown otherwise; the
        // click handler then chooses between two screens using templateTypeId.
        if (json.getIntValue("type") == 0) {
            findViewById(R.id.acceptance_rela).setVisibility(View.GONE);
        } else {
            findViewById(R.id.acceptance_rela).setVisibility(View.VISIBLE);
        }
        myWorkFlowId = json.getIntValue("myFlowId");
        procedureNameTx.setText(json.getString("nodeName"));
        // The workflow row is shown only when the reply has a non-zero myFlowId; tapping it opens
        // that workflow's approval details.
        if (myWorkFlowId == 0) {
            procedureRela.setVisibility(View.GONE);
        } else {
            procedureRela.setVisibility(View.VISIBLE);
        }


        // Cleared before refilling so that a reload does not duplicate acceptance rows; a missing
        // "ysRows" leaves the list empty and the list view is hidden.
        mList.clear();
        JSONArray ysArray = JSON.parseArray(json.getString("ysRows"));
        if (ysArray != null) {
            for (int i = 0; i < ysArray.size(); i++) {
                JSONObject ysJson = JSON.parseObject(ysArray.get(i).toString());
                AcceptanceStandardEntity acceptanceStandardEntity = new AcceptanceStandardEntity();
                acceptanceStandardEntity.id = ysJson.getIntValue("id");
                acceptanceStandardEntity.name = ysJson.getString("name");
                acceptanceStandardEntity.content = ysJson.getString("tRemark");
                JSONArray imageTemplateArray = JSON.parseArray(ysJson.getString("templateImage"));
                if (imageTemplateArray != null) {
                    for (int x = 0; x < imageTemplateArray.size(); x++) {
                        JSONObject jsonObject1 = imageTemplateArray.getJSONObject(x);
                        PicsItems picsItems = new PicsItems();
                        // An empty or missing "isVR" marks the image as not panoramic (0); any
                        // other value gives 1, and the raw string is kept in panoramaStr.
                        picsItems.isPanorama = TextUtils.isEmpty(jsonObject1.getString("isVR")) ? 0 : 1;
                        picsItems.panoramaStr = jsonObject1.getString("isVR");
                        picsItems.shareTitle = jsonObject1.getString("title");
                        // The path is trimmed before Utils.getImageFileUrl builds the full image
                        // URL.
                        picsItems.setImg_url(Utils.getImageFileUrl(jsonObject1.getString("path").trim()));
                        acceptanceStandardEntity.pics.add(picsItems);
                    }
                }
                mList.add(acceptanceStandardEntity);
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mList.size() == 0) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }

        // Detail rows are rebuilt from scratch on every load, so old rows are removed first.
        detailsLinear.removeAllViews();
        if (TextUtils.isEmpty(json.getString("statusStr"))) {
            device_info.setVisibility(View.GONE);
        } else {
            device_info.setVisibility(View.VISIBLE);
            // The background resource is reset on each load so the stroke and color below are
            // applied to the drawable it provides. A failed cast or color parse is caught and
            // printed.
            device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable myGrad = (GradientDrawable) device_info.getBackground();
                myGrad.setColor(Color.TRANSPARENT);
                // statusColor may come with or without the leading "#": "FF5722" is parsed as
                // "#FF5722". A missing or unparsable value throws inside the try, leaving the
                // default text color.
                if (json.getString("statusColor").contains("#")) {
                    myGrad.setStroke(1, Color.parseColor(json.getString("statusColor")));
                    device_info.setTextColor(Color.parseColor(json.getString("statusColor")));
                } else {
                    myGrad.setStroke(1, Color.parseColor("#" + json.getString("statusColor")));
                    device_info.setTextColor(Color.parseColor("#" + json.getString("statusColor")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The status text is padded with one space on each side.
            device_info.setText(" " + json.getString("statusStr") + " ");
        }

        name.setText(json.getString("name"));

        parentName.setText(json.getString("createUserName"));
        parentName2.setText(json.getString("userName"));
        parentName3.setText(json.getString("checkUserName"));
        parentName4.setText(json.getString("externalStaffName"));
        parentName5.setText(json.getString("externalStaffTeam"));

        // A 12dp spacer starts the block. Each present row is followed by an 8dp spacer, except
        // the content row, which comes last.
        detailsLinear.addView(getLinesView(this, 12));
        if (!TextUtils.isEmpty(json.getString("typeStr"))) {
            detailsLinear.addView(getDetailsGroup(this, "整改类型：", json.getString("typeStr")));
            detailsLinear.addView(getLinesView(this, 8));
        }
        if (!TextUtils.isEmpty(json.getString("workType"))) {
            detailsLinear.addView(getDetailsGroup(this, "违规工种：", json.getString("workType")));
            detailsLinear.addView(getLinesView(this, 8));
        }

        // The date row appears only when day > 0. A missing begin or end date is shown as "----";
        // for example, an empty begin date with day 3 gives "---- 至 <end>  共3天".
        if (json.getIntValue("day") > 0) {
            String date = (TextUtils.isEmpty(json.getString("beginDate")) ? "----" : json.getString("beginDate")) + " 至 " + (TextUtils.isEmpty(json.getString("endDate")) ? "----" : json.getString("endDate")) + "  共" + json.getString("day") + "天";
            detailsLinear.addView(getDetailsGroup(this, "整改日期：", date));
            detailsLinear.addView(getLinesView(this, 8));
        }
        if (!TextUtils.isEmpty(json.getString("taskPackageItemName"))) {
            detailsLinear.addView(getDetailsGroup(this, "工序：", json.getString("taskPackageItemName")));
            detailsLinear.addView(getLinesView(this, 8));
        }
        if (!TextUtils.isEmpty(json.getString("cspNodeName"))) {
            detailsLinear.addView(getDetailsGroup(this, "施工节点：", json.getString("cspNodeName")));
            detailsLinear.addView(getLinesView(this, 8));
        }
        if (!TextUtils.isEmpty(json.getString("remark"))) {
            detailsLinear.addView(getDetailsGroup(this, "整改内容：", json.getString("remark")));
        }

        // Both image lists are cleared before parsing, so a reload replaces the images instead of
        // appending to them.
        imageRectificationRows.clear();
        JSONArray jsonimageRectificationArray = JSON.parseArray(json.getString("zgAfterImageRows"));
        if (jsonimageRectificationArray != null) {
            for (int i = 0; i < jsonimageRectificationArray.size(); i++) {
                JSONObject jsonObject1 = jsonimageRectificationArray.getJSONObject(i);
                PicsItems picsItems = new PicsItems();
                picsItems.setImg_url(Utils.getImageFileUrl(jsonObject1.getString("path").trim()));
                imageRectificationRows.add(picsItems);
            }
        }

        imageRows.clear();
        JSONArray jsonArray = JSON.parseArray(json.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                PicsItems picsItems = new PicsItems();
                picsItems.setImg_url(Utils.getImageFileUrl(jsonObject2.getString("path").trim()));
                imageRows.add(picsItems);
            }
        }
        if (imageRows != null && imageRows.size() > 0) {
            findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
            // The overlay view and its container appear only when there are 3 or more images.
            if (imageRows.size() >= 3) {
                findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                findViewById(R.id.annex_rela).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            int length;
            // With W = dynamicWidth and d = 25dp in pixels: 3 images give W - 3d, 6 give 2W - 6d,
            // 9 give 3W - 9d, and 12 give (14/3 = 4)·W - 12d.
            if (imageRows.size() <= 3) {
                length = DynamicView.dynamicWidth(this) * 1 - imageRows.size() * Utils.dp2px(this, 25);
            } else if (imageRows.size() <= 6) {
                length = DynamicView.dynamicWidth(this) * 2 - imageRows.size() * Utils.dp2px(this, 25);
            } else if (imageRows.size() <= 9) {
                length = DynamicView.dynamicWidth(this) * 3 - imageRows.size() * Utils.dp2px(this, 25);
            } else {
                length = DynamicView.dynamicWidth(this) * ((imageRows.size() + 2) / 3) - imageRows.size() * Utils.dp2px(this, 25);
            }
            // length is used only when the count is a multiple of 3. Otherwise width is W/3 per
            // image minus d each; for example, 4 images give W/3·4 - 4d.
            params.width = imageRows.size() % 3 != 0 ? (DynamicView.dynamicWidth(this) / 3 * imageRows.size()) - imageRows.size() * Utils.dp2px(this, 25) : length;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
            mGridView.setLayoutParams(params); // 重点
            // Setting the column count to the image count puts every image in one horizontal row
            // inside the widened grid.
            mGridView.setNumColumns(imageRows.size()); // 重点
            // setHorizontalSpacing takes pixels, so the gap is 10 px, not 10 dp.
            mGridView.setHorizontalSpacing(10);// 间距
            ImgGridAdapter adapter = new ImgGridAdapter(this, imageRows);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(this);
            annex_size_tx.setText("共 " + imageRows.size() + " 张");
        } else {
            findViewById(R.id.annex_linear).setVisibility(View.GONE);
        }

        // Copy-to avatars are cleared and rebuilt on each load. Null entries in "copyUserList" are
        // skipped, and the section is hidden when no person remains.
        mHorizontalView.removeAllViews();
        List<ProjectPersonBean> horizontalModelList = new ArrayList<>();
        JSONArray jsonArray1 = JSON.parseArray(json.getString("copyUserList"));
        if (jsonArray1 != null) {
            for (int i = 0; i < jsonArray1.size(); i++) {
                JSONObject jsonobject1 = jsonArray1.getJSONObject(i);
                if (jsonobject1 != null) {
                    ProjectPersonBean horizontalModel = new ProjectPersonBean();
                    horizontalModel.realName = jsonobject1.getString("name");
                    horizontalModel.avatar = jsonobject1.getString("avatars");
                    horizontalModelList.add(horizontalModel);
                }
            }
        }
        if (horizontalModelList.size() > 0) {
            setData(horizontalModelList);
            findViewById(R.id.copy_people_linear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.copy_people_linear).setVisibility(View.GONE);
        }

        if (json.getIntValue("isShowesign") == 1) {
            mESignLinear.setVisibility(View.VISIBLE);
            mESignSealView.setVisibility(View.VISIBLE);
        } else {
            mESignLinear.setVisibility(View.GONE);
            mESignSealView.setVisibility(View.GONE);
        }
        // The name and status views carry the HTML path and PDF path as tags; the e-sign click
        // reads them back to open the document.
        mESignNameTx.setText(json.getString("pdfName"));
        mESignNameTx.setTag(json.getString("htmlPath"));
        mESignSealTx.setText(json.getString("esignStatusStr"));
        mESignSealTx.setTag(json.getString("pdfPath"));

        // These values are read later by the click handlers and passed on to the PDF screen, so
        // they always reflect the last loaded reply.
        AccountMsg = json.getString("AccountMsg");
        AccountStatus = json.getIntValue("AccountStatus");
        trackId = json.getIntValue("trackId");
        status = json.getIntValue("status");
        isShowBeginRemoudBtn = json.getIntValue("isShowBeginRemoudBtn");
        isShowContinueRemoudBtn = json.getIntValue("isShowContinueRemoudBtn");
        isShowEndRemoudBtn = json.getIntValue("isShowEndRemoudBtn");
        isShowFYRemoudBtn = json.getIntValue("isShowFYRemoudBtn");
        isShowesignbutton = json.getIntValue("isShowesignbutton"); //是否显示发起签署按钮 1为显示

        // Only when status is 4 is the before/after comparison shown, with the record name as
        // "before" text and "zgAfterContent" as "after" text, which starts limited to 2 lines.
        if (status == 4) {
            findViewById(R.id.rectification_around_linear).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.front_tx)).setText(json.getString("name"));
            ((TextView) findViewById(R.id.after_tx)).setText(json.getString("zgAfterContent"));
            ((TextView) findViewById(R.id.after_tx)).setMaxLines(2);
            // Tapping after_view expands the after text and then hides after_view itself.
            findViewById(R.id.after_view).setOnClickListener(this);

            // The first image becomes the thumbnail, and the label shows the total count; tapping
            // opens a preview of all images starting at the first.
            if (imageRows.size() > 0) {
                findViewById(R.id.indiv1_rela).setVisibility(View.VISIBLE);
                findViewById(R.id.indiv1_rela).setOnClickListener(this);
                ImagerLoaderUtil.getInstance(this).displayMyImage(imageRows.get(0).getImg_url(), (ImageActi) findViewById(R.id.indiv1_img), R.drawable.ic_launcher);
                ((TextView) findViewById(R.id.hint1_tx)).setText("整改前【共" + imageRows.size() + " 张】");
            } else {
                findViewById(R.id.indiv1_rela).setVisibility(View.GONE);
            }

            if (imageRectificationRows.size() > 0) {
                findViewById(R.id.indiv2_rela).setVisibility(View.VISIBLE);
                findViewById(R.id.indiv2_rela).setOnClickListener(this);
                ImagerLoaderUtil.getInstance(this).displayMyImage(imageRectificationRows.get(0).getImg_url(), (ImageActi) findViewById(R.id.indiv2_img), R.drawable.ic_launcher);
                ((TextView) findViewById(R.id.hint2_tx)).setText("整改后【共" + imageRectificationRows.size() + " 张】");

            } else {
                findViewById(R.id.indiv2_rela).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.rectification_around_linear).setVisibility(View.GONE);
        }
        // The audit button is shown for status 0 as "反审核" (un-audit) and for status 5 as "审核"
        // (audit), and is hidden otherwise; the click handler uses the same status values.
        mExamineLinear.setVisibility(View.VISIBLE);
        if (status == 0) {
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
            mExamineTx.setText("反审核");
        } else if (status == 5) {
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
            mExamineTx.setText("审核");
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }

        // Priority is begin, then continue, then end. The click handler checks the flags in the
        // same order, so the label and the action always match.
        if (isShowBeginRemoudBtn == 1 || isShowContinueRemoudBtn == 1 || isShowEndRemoudBtn == 1) {
            if (isShowBeginRemoudBtn == 1) {
                mEditView.setBackgroundResource(R.mipmap.icon_rectification_start);
                mEditTx.setText("开始整改");
            } else if (isShowContinueRemoudBtn == 1) {
                mEditView.setBackgroundResource(R.mipmap.icon_rectification_start);
                mEditTx.setText("继续整改");
            } else {
                mEditView.setBackgroundResource(R.mipmap.icon_rectification_over);
                mEditTx.setText("结束整改");
            }
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }

        // This button is the follow-up entry (see the click case). It is made visible on every
        // load.
        mDeleteLinear.setVisibility(View.VISIBLE);
        // Retest has priority over starting a signature, matching the order checked in the click
        // handler.
        if (isShowFYRemoudBtn == 1 || isShowesignbutton == 1) {
            if (isShowFYRemoudBtn == 1) {
                mMoreView.setBackgroundResource(R.mipmap.icon_rectification_retest);
                mMoreTx.setText("复验");
            } else {
                mMoreView.setBackgroundResource(R.mipmap.icon_rectification_initiate_signature);
                mMoreTx.setText("发起签署");
            }
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.indiv1_rela:
                // Builds the preview list from imageRows and opens it at the first image; the
                // after-image case below does the same with imageRectificationRows.
                List<FileProjectDynamic> fileProjectDynamicList = new ArrayList<>();
                for (int i = 0; i < imageRows.size(); i++) {
                    FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                    fileProjectDynamic.url = imageRows.get(i).getImg_url();
                    fileProjectDynamic.fileName = imageRows.get(i).getTitle();
                    fileProjectDynamicList.add(fileProjectDynamic);
                }
                FileLoaderUtil.getInstance(this).mFindFile(fileProjectDynamicList, 0, "附件预览");
                break;
            case R.id.indiv2_rela:
                List<FileProjectDynamic> fileProjectDynamicList2 = new ArrayList<>();
                for (int i = 0; i < imageRectificationRows.size(); i++) {
                    FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                    fileProjectDynamic.url = imageRectificationRows.get(i).getImg_url();
                    fileProjectDynamic.fileName = imageRectificationRows.get(i).getTitle();
                    fileProjectDynamicList2.add(fileProjectDynamic);
                }
                FileLoaderUtil.getInstance(this).mFindFile(fileProjectDynamicList2, 0, "附件预览");
                break;
            case R.id.after_view:
                ((TextView) findViewById(R.id.after_tx)).setMaxLines(1000);
                findViewById(R.id.after_view).setVisibility(View.GONE);
                break;
            case R.id.e_sign_linear:
                // Opens the document using the HTML and PDF paths stored as tags on the e-sign
                // views by getDateList.
                startActivity(new Intent(this, ESignPDFWebViewActivity.class).putExtra("title", mESignNameTx.getText().toString()).putExtra("path", (String) mESignNameTx.getTag()).putExtra("downPath", (String) mESignSealTx.getTag()));
                break;
            case R.id.procedure_rela:
                startActivity(new Intent(this, ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId).putExtra("intentType", 1));
                break;
            case R.id.measure_delete_linear: //跟进
                // A plain follow-up: isFollow false sends activity results to the input view, and
                // replyid 0 makes uploadData post to "/track" instead of replying.
                isFollow = false;
                replyid = 0;
                inputView.setShowAddFriend(true, projectId);
                inputView.getEditText().setHint("请输入跟进整改内容");
                popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
                // The keyboard is requested 150 ms later, after the popup has been shown at the
                // bottom of the screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //弹出软键盘
                        Utils.showKeyboard(RectificationNewDetailsActivity.this, inputView.getEditText());
                    }
                }, 150);
                break;
            case R.id.measure_edit_linear:
                if (isShowBeginRemoudBtn == 1) { //开始整改
                    // Both begin and continue open the same screen with typeId 1; retest opens it
                    // with typeId 2.
                    startActivity(new Intent(this, AddStartOrRetestActivity.class).putExtra("id", id).putExtra("typeId", 1));
                } else if (isShowContinueRemoudBtn == 1) { //继续整改
                    startActivity(new Intent(this, AddStartOrRetestActivity.class).putExtra("id", id).putExtra("typeId", 1));
                } else { //结束整改
                    // Ending rectification needs confirmation. The request carries the id and the
                    // trackId from the last load, and its reply arrives as code 20872.
                    new AlertDialog(this).builder().setTitle("提示").setMsg("恭喜你完成整改，检查人会在3天之内进行复验，若不通过，则继续整改。").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRemould/endremould", 20872, mapParameter(put("id", id), put("trackid", trackId)), RectificationNewDetailsActivity.this);
                        }
                    }).show();
                }
                break;
            case R.id.measure_examine_linear:  //反审核与审核
                if (status == 5) { //审核
                    // Audit and un-audit are handled by ToExamineJsonDialog with the record id,
                    // each posting to its own endpoint.
                    new ToExamineJsonDialog(this).builder().setChannel(11).setToExamine(2403).setMap(mapParameter(put("id", id))).setUrl("/api/ProjectRemould/audit", "").setCanceledOnTouchOutside(false).show();
                } else if (status == 0) { //反审核
                    new ToExamineJsonDialog(this).builder().setChannel(11).setToExamine(3).setMap(mapParameter(put("id", id))).setUrl("/api/ProjectRemould/unaudit").setCanceledOnTouchOutside(false).show();
                } else {
                    ToastUtils.showShortCenterToast(this, "当前项目整改记录已做整改,不能反审核");
                }
                break;
            case R.id.measure_more_linear:
                if (isShowFYRemoudBtn == 1) {
                    startActivity(new Intent(this, AddStartOrRetestActivity.class).putExtra("id", id).putExtra("typeId", 2));
                } else if (isShowesignbutton == 1) {
                    setLoadingDiaLog(true);
                    // Asks the server to create the signing PDF; reply code 5411 opens the PDF
                    // screen with the paths it returns.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Esign/CreateSignPDF/createpdf", 5411, mapParameter(put("projectId", projectId), put("id", id), put("module", 8914)), this);
                }
                break;
            case R.id.acceptance_rela:  //查看验收
                // A templateTypeId of 0 or less opens the acceptance follow-up details with cspId
                // passed as "id". Otherwise the standard acceptance list opens with cspId and the
                // template type.
                if (templateTypeId <= 0) {
                    Intent intent = new Intent(this, AcceptanceFollowUpDeatilsActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", cspId);
                    intent.putExtra("type", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, StandardAcceptanceListActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("cspId", cspId);
                    intent.putExtra("typeId", templateTypeId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.add_inspection:
                // The two arrays are parallel: label i pairs with addType integerItems[i], so the
                // second item "供应商赏罚" sends addType 4. The loop count of 4 matches both arrays.
                final String[] stringItems = {Utils.getCustomName(this, "custom_params_exStr") + "赏罚", "供应商赏罚", "工人赏罚", "内部赏罚"};
                final Integer[] integerItems = {1, 4, 5, 2};
                final ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setTitle("请选择赏罚类别");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < 4; i++) {
                    // A final copy of the loop index is captured so the anonymous listener can use
                    // it.
                    final int finalI = i;
                    dialog.addSheetItem(stringItems[finalI], ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(RectificationNewDetailsActivity.this, AddOnSiteInspectionActivity.class).putExtra("projectId", projectId).putExtra("mRectificationId", id)
                                    .putExtra("isRectificationAdd", 1).putExtra("title", stringItems[finalI]).putExtra("addType", integerItems[finalI]));
                        }
                    });
                }
                dialog.show();
                break;

        }
    }

    /**
     * Events arrive on the main thread. "FollowDetails" must match exactly; the other two are
     * matched by substring and split on "&" into name, reply id and type.
     */
    public void onEventMainThread(String event) {
        if (event.equals("FollowDetails")) {
            getData();
            getChildData();
            // After a "FollowDetails" event, only the first tab's list is told to reload.
            sendBroadcast(new Intent("project_rectification_follow" + 0).putExtra("isDown", 1));
        } else if (event.contains("FollowDetailsMoreFind")) {
            isFollow = true;
            String[] insString = event.split("&");
            // Example: "FollowDetailsMoreReply&A&15&2" gives replyid 15, type 2 and the hint
            // "回复A:". A non-numeric part throws NumberFormatException.
            replyid = Integer.parseInt(insString[2]);
            type = Integer.parseInt(insString[3]);
            // The helper is built once and reused for later events.
            if (rectificationNewDetailsMoreFollowUpUtils == null) {
                rectificationNewDetailsMoreFollowUpUtils = new RectificationNewDetailsMoreFollowUpUtils(this).builder();
            }
            rectificationNewDetailsMoreFollowUpUtils.getShareDialog(insString[1], id, replyid, type).show();
        } else if (event.contains("FollowDetailsMoreReply")) {
            // A reply sends activity results to the input view and passes false to
            // setShowAddFriend, unlike the follow-up button, which passes true.
            isFollow = false;
            String[] inString = event.split("&");
            replyid = Integer.parseInt(inString[2]);
            type = Integer.parseInt(inString[3]);

            //回复
            inputView.setShowAddFriend(false, projectId);
            inputView.getEditText().setHint("回复" + inString[1] + ":");
            popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //弹出软键盘
                    Utils.showKeyboard(RectificationNewDetailsActivity.this, inputView.getEditText());
                }
            }, 150);
        }
    }


    void builderInput() {
        // The popup is built once and reused for both follow-ups and replies; only the hint, the
        // setShowAddFriend flag and replyid change between uses.
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setShowAddFriend(true, projectId);
        inputView.setSendListener(this);

        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); //点击弹窗之外 弹窗消失，则必须设置这一句
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);
        // The second setSoftInputMode call sets the mode that stays in effect, ADJUST_RESIZE.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The more-options helper sees every touch first. While the input popup is showing, the
        // event is not dispatched to the activity's views and false is returned.
        if (rectificationNewDetailsMoreFollowUpUtils != null) {
            rectificationNewDetailsMoreFollowUpUtils.dispatchTouchEvent(ev);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return false;
        }
        // Otherwise the input view sees the touch before normal dispatch continues.
        inputView.TouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Inflates one avatar-and-name view per person into mHorizontalView. The separator is hidden
     * after the last entry, so 3 people show separators after the first two only.
     */
    private void setData(List<ProjectPersonBean> list) {
        for (int i = 0; i < list.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_project_rectification_new_details_people_view, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout click = (LinearLayout) v.findViewById(R.id.person_click);
            CircleImageView head = (CircleImageView) v.findViewById(R.id.person_head);
            TextView name = (TextView) v.findViewById(R.id.person_name);
            View lineView = v.findViewById(R.id.line_view);

            if (list.size() - 1 == i) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            ImagerLoaderUtil.getInstance(this).displayMyImage(list.get(i).avatar, head, R.drawable.userhead_portrait);
            name.setText(list.get(i).realName);
            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mHorizontalView.addView(v);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus does not keep delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds one "title: value" row. The title gets the fixed id 100000003 so the value can be
     * placed RIGHT_OF it; the id only has to be unique within this RelativeLayout.
     */
    private RelativeLayout getDetailsGroup(Activity context, String titles, String contents) {
        RelativeLayout lin = ViewUtils.getRelaLayout(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, context.getResources().getColor(R.color.white));
        lin.setBackgroundResource(R.drawable.all_bg_tran);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView hint = ViewUtils.getHintTextView(context, 100000003, context.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, titles);
        lin.addView(hint, params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView text1 = ViewUtils.getTextView(context, 10000005, context.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, contents);
        text1.setText(contents);
        text1.setEllipsize(TextUtils.TruncateAt.END);
        lin.addView(text1, params2);

        // The row's clicks go to the activity's onClick; context must implement
        // View.OnClickListener or the cast throws.
        lin.setOnClickListener((View.OnClickListener) context);
        return lin;
    }

    /**
     * Returns an empty spacer whose height is size dp converted to pixels, for example 8 for row
     * gaps and 12 before the first row.
     */
    private View getLinesView(Activity context, int size) { //size为dp
        View v = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, size));
        v.setLayoutParams(layoutParams);
        return v;
    }

    /**
     * Opens a preview of all pre-rectification images starting at the tapped position; the
     * parameter id hides the field id inside this method.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<FileProjectDynamic> fileProjectDynamicList = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
            fileProjectDynamic.url = imageRows.get(i).getImg_url();
            fileProjectDynamic.fileName = imageRows.get(i).getTitle();
            fileProjectDynamicList.add(fileProjectDynamic);
        }
        FileLoaderUtil.getInstance(this).mFindFile(fileProjectDynamicList, position, "附件预览");
    }

    /**
     * The handler posts to the looper of the thread that creates the activity, so the delayed
     * keyboard tasks run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * 输入弹窗关闭时一并隐藏输入法
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // After 100 ms the edit text loses focus and the keyboard is hidden using the decor
            // view's window token; if there is no decor view yet, only the focus is cleared.
            handler.postDelayed(new Runnable() { // 延时执行
                @Override
                public void run() {
                    // 软件盘消失
                    inputView.getEditText().clearFocus();
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }, 100);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the more-options helper after a "more" event, or to the input view after
        // the follow-up button or a reply event.
        if (isFollow) {
            if (rectificationNewDetailsMoreFollowUpUtils != null) {
                rectificationNewDetailsMoreFollowUpUtils.setOnActivityResult(requestCode, resultCode, data);
            }
        } else {
            inputView.onActivityForResult(requestCode, resultCode, data);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is fully decided by inputView.keyDown; its return value is passed
                // back, and the base handler is not called for this key.
                return inputView.keyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void inputSendListener(String content, List<Plan> person, ArrayList<String> images_url) {
        // Images are uploaded first (request 20840) while sumbittype is true. The upload result
        // then flows into uploadData as "path", and sumbittype stays false until that upload ends.
        if (sumbittype && images_url.size() > 0) {
            sumbittype = false;
            this.person = person;
            this.content = content;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(images_url, 20840, this);
        } else {
            uploadData("", content, person);
        }
    }

    //上传数据
    private void uploadData(String path, String content, List<Plan> person) {
        // path is the image upload reply, or "" when the text was sent without an upload.
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("remark", content);
        jsonObject.put("path", "" + path);

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < person.size(); i++) {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("userId", person.get(i).getId());
            // Person type letters map to userType: N to 1, X to 2, G to 3, Y to 5, and any other
            // letter to 0.
            if (person.get(i).getType().equals("N")) {
                jsonObject2.put("userType", 1);
            } else if (person.get(i).getType().equals("X")) {
                jsonObject2.put("userType", 2);
            } else if (person.get(i).getType().equals("G")) {
                jsonObject2.put("userType", 3);
            } else if (person.get(i).getType().equals("Y")) {
                jsonObject2.put("userType", 5);
            } else {
                jsonObject2.put("userType", 0);
            }
            jsonObject2.put("userName", person.get(i).getName());
            jsonObject2.put("mobile", person.get(i).mobile);
            jsonArray.add(jsonObject2);
        }
        jsonObject.put("userDataList", jsonArray);

        // A reply goes to "/trackreplay" with replyId and moduleid, and a follow-up goes to
        // "/track" with the record id. Both send the whole object as the "With_array" parameter
        // and come back as code 5717.
        if (replyid > 0) { // 回复
            jsonObject.put("replyId", replyid);
            jsonObject.put("moduleid", type);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRemould/trackreplay", 5717, mapParameter(put("With_array", jsonObject.toString())), this);
        } else { //跟进
            jsonObject.put("id", id);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRemould/track", 5717, mapParameter(put("With_array", jsonObject.toString())), this);
        }
    }
}
