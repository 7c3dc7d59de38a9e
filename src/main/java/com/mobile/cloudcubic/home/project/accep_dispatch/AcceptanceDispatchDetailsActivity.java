/*
 * Shows the details of one acceptance dispatch and lets the user edit, submit, approve or delete
 * it, or go on to the acceptance screens, depending on the record's status. onCreate requests the
 * detail with request code 357. The first successful response builds two tabs, each with a header
 * TextView and a fragment in a ViewPager. Later responses only refresh the header fields, the
 * bottom buttons and the count in the second tab's title. Save, audit and flow-submit requests all
 * use code 20872, and a successful reply reloads the detail and broadcasts
 * "project_acceptance_details". The process-choice dialog builds a selectable list from a
 * code-5682 response, and its confirm button submits the chosen flow.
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
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;
import com.mobile.cloudcubic.home.project.accep_dispatch.fragment.AdditionalPatrolFragment;
import com.mobile.cloudcubic.home.project.accep_dispatch.fragment.NodeAcceptanceDetailsFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 验收派单详情
 */
public class AcceptanceDispatchDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    /**
     * One tab definition; only id and title are set here, and only title is read when the headers
     * are built.
     */
    public class EntityType {
        public int id;
        public String title;
        public int sortId;
    }

    /**
     * Grows by two entries on each call to setMobileContent; the isInit guard in onSuccess makes
     * that call happen only once.
     */
    private List<EntityType> entityList = new ArrayList<EntityType>();
    private HorizontalScrollView horizonScroll;
    private LinearLayout horizonLinear;
    private ViewPager mPager;
    private ImageView mTabLineIv;// 动画图片
    /**
     * Read in initTabLineWidth and used with index to size the headers and position the indicator.
     */
    private int screenWidth; // 屏幕的宽度
    /**
     * Page whose header is highlighted; onPageScrolled measures the indicator offset from this
     * page.
     */
    private int currentIndex;// 当前选中的项
    /**
     * Divisor for screenWidth, so each header and the indicator line get half the screen width.
     */
    private int index = 2;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * 0 until the first successful detail response builds the tabs, then 1 so reloads only retitle
     * the second header.
     */
    private int isInit;
    /**
     * Record id read from the "projectId" extra; it is used in every request URL and passed to
     * both fragments.
     */
    private int id;
    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();

    private ListView companyList;
    /**
     * processOldId keeps the flow from the detail response, so the confirm handler can tell
     * whether the user picked a different flow in the dialog.
     */
    private int processId, processOldId;// 流程Id
    private TextView find_amap_tx;//地图标注、经纬度
    private Dialog mProcessDialog;
    private Button mChoiseProcessBtn;
    private LinearLayout mProcessDiabg;
    /**
     * Raw JSON of the detail response, handed unchanged to both fragments when they are created.
     */
    private String goResult;
    private int myWorkFlowId;
    private int isChonseFlow;
    private TextView node_name_tx, project_address_tx, acceptance_time_tx;
    private int projectId, cspId;
    private TextView goToAcceptanceTx;
    private TextView mCreateWorkersTx;
    private View mViewLine;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear;
    private TextView mEditTx, mExamineTx, mSubmitTx;
    private int mContractStatus;
    /**
     * isOldRangePerson comes from the detail response and isRangePerson from the flow picked in
     * the dialog; the confirm handler chooses between them.
     */
    private int isRangePerson, isOldRangePerson;
    private AdditionalPatrolFragment additionalFragment;
    private NodeAcceptanceDetailsFragment nodeFragment;
    /**
     * 1 unless the edit button set it to 0 for the current save; onClick restores 1 after sending.
     */
    private int submitType = 1, templateTypeId;
    private LinearLayout acceptanceTimeLinear;
    private View acceptanceTimeView;
    private LinearLayout bottomLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the extra is missing, and that id is still requested.
        id = getIntent().getIntExtra("projectId", 0);
        // Views must be bound before the request, because onSuccess writes straight into these
        // fields.
        initView();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=detail&v=1.0&id=" + id, 357, this);
    }

    private void initView() {
        horizonLinear = findViewById(R.id.home_toptab_linear);
        horizonScroll = findViewById(R.id.home_toptab_scroll);
        mTabLineIv = findViewById(R.id.approval_tabline);
        mPager = findViewById(R.id.approval_tab_viewpage);
        node_name_tx = findViewById(R.id.node_name_tx);
        project_address_tx = findViewById(R.id.project_address_tx);
        find_amap_tx = findViewById(R.id.find_amap_tx);
        find_amap_tx.setOnClickListener(this);
        acceptance_time_tx = findViewById(R.id.acceptance_time_tx);
        mViewLine = findViewById(R.id.view1);
        acceptanceTimeLinear = findViewById(R.id.acceptance_time_linear);
        acceptanceTimeLinear.setOnClickListener(this);
        acceptanceTimeView = findViewById(R.id.acceptance_time_view);
        bottomLinear = findViewById(R.id.bottom_linear);
        mCreateWorkersTx = findViewById(R.id.create_workers_tx);
        mCreateWorkersTx.setOnClickListener(this);//创建工单
        mDeleteLinear = findViewById(R.id.measure_delete_linear);
        mEditLinear = findViewById(R.id.measure_edit_linear);
        mExamineLinear = findViewById(R.id.measure_examine_linear);
        mDeleteLinear.setOnClickListener(this);//删除
        mEditLinear.setOnClickListener(this);//编辑
        mExamineLinear.setOnClickListener(this);//审批
        mEditTx = findViewById(R.id.measure_edit_tx);
        mExamineTx = findViewById(R.id.measure_examine_tx);
        mSubmitTx = findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        goToAcceptanceTx = findViewById(R.id.go_to_acceptance_tx);
        goToAcceptanceTx.setOnClickListener(this);
    }

    /**
     * Builds one fragment per tab: index 0 is the node acceptance fragment and every later index
     * gets an additional patrol fragment, so with two tabs each field holds one instance.
     */
    private void initFragement(int entityCount) {
        mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < entityCount; i++) {
            if (i == 0) {
                nodeFragment = new NodeAcceptanceDetailsFragment();
                nodeFragment = NodeAcceptanceDetailsFragment.newInstance(id, goResult);
                mFragmentList.add(nodeFragment);
            } else {
                additionalFragment = new AdditionalPatrolFragment();
                additionalFragment = AdditionalPatrolFragment.newInstance(id, goResult);
                mFragmentList.add(additionalFragment);
            }
        }
        // The adapter takes the freshly created list, which onDestroy later clears.
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // Keeps every page alive, so both fragments stay attached for onClick and
        // onActivityResult.
        mPager.setOffscreenPageLimit(entityCount);
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Detail response: fills the header fields, chooses the visible buttons from status and
        // builds or retitles the tabs.
        if (requestCode == 357) {//详情
            // Status and msg are read from this object, while the data object is parsed again from
            // the raw string below.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject infoObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
                // A response without data leaves every field and view as it was.
                if (infoObject == null) {
                    return;
                }
                goResult = result;
                cspId = infoObject.getIntValue("cspId");
                projectId = infoObject.getIntValue("projectId");
                templateTypeId = infoObject.getIntValue("templateTypeId");
                node_name_tx.setText(infoObject.getString("cspName"));
                project_address_tx.setText(infoObject.getString("projectAddress"));
                acceptance_time_tx.setText(infoObject.getString("acceptanceDate"));
                isChonseFlow = infoObject.getIntValue("isChonseFlow");
                processId = infoObject.getIntValue("workFlow");
                // The same value goes into both fields; only processId changes when a flow is
                // picked in the dialog.
                processOldId = infoObject.getIntValue("workFlow");
                myWorkFlowId = infoObject.getIntValue("myWorkFlowId");
                isOldRangePerson = infoObject.getIntValue("isRangePerson");
                mContractStatus = infoObject.getIntValue("status");
                // All three optional views are hidden first, so a status other than 0 to 3 leaves
                // them hidden.
                mCreateWorkersTx.setVisibility(View.GONE);
                goToAcceptanceTx.setVisibility(View.GONE);
                acceptanceTimeView.setVisibility(View.GONE);
                // Status 0 or 3 shows create-work-order, the time row marker, edit and submit; 1
                // shows approve and delete; 2 shows only the go-to-acceptance link.
                if (mContractStatus == 0 || mContractStatus == 3) {
                    mCreateWorkersTx.setVisibility(View.VISIBLE);
                    acceptanceTimeView.setVisibility(View.VISIBLE);
                    setBottomButton(1, 0, 1, 0, 0);
                } else if (mContractStatus == 1) {
                    setBottomButton(0, 0, 0, 1, 1);
                } else if (mContractStatus == 2) {
                    goToAcceptanceTx.setVisibility(View.VISIBLE);
                    setBottomButton(0, 0, 0, 0, 0);
                }
                if (isInit == 0) {
                    isInit = 1;
                    // rows is read only to count entries: null gives 0, and a count of 0 leaves
                    // the number out of the second title.
                    JSONArray array = JSON.parseArray(infoObject.getString("rows"));
                    if (array != null) {
                        setMobileContent(array.size());
                    } else {
                        setMobileContent(0);
                    }
                } else {
                    JSONArray array = JSON.parseArray(infoObject.getString("rows"));
                    // The second tab header has id textId + 1, assigned in initTabLineWidth.
                    // When rows becomes empty the count is dropped from the title.
                    TextView textView = findViewById(textId + 1);
                    if (array != null && array.size() > 0) {
                        textView.setText("增派巡检(" + array.size() + ")");
                    } else {
                        textView.setText("增派巡检");
                    }
                }
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5682) {//流程列表
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {//编辑、审批
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=detail&v=1.0&id=" + id, 357, this);
                BRConstants.sendBroadcastActivity(this, new String[]{"project_acceptance_details"}, true);
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * 底部按钮设置
     */
    private void setBottomButton(int edit, int del, int submit, int examine, int extraDel) {
        // Each flag is 1 to show its control and anything else to hide it; the separator line
        // follows the edit row.
        if (edit == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        // The delete row is set twice: extraDel is applied last, so it alone decides the final
        // visibility of mDeleteLinear. For example, (1, 0, 1, 0, 0) ends with delete hidden and
        // (0, 0, 0, 1, 1) ends with it shown.
        if (del == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (submit == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (examine == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (extraDel == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Hides the loading dialog for every request code before the shared failure handling.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_accep_dispatch_acceptancedisoatchdetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "验收派单详情";
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Moves the indicator between the current header and its neighbour in proportion to the
        // scroll fraction v. With screenWidth 1080 and index 2 (tab width 540): going forward from
        // page 0 at v = 0.5 gives 0.5 × 540 + 0 = 270; going back from page 1 (i = 0) at v = 0.5
        // gives −0.5 × 540 + 540 = 270.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The loop only finds the matching case; when neither case matches, the margin stays as it
        // was.
        for (int j = 0; j < horizonLinear.getChildCount(); j++) {
            if (currentIndex == j && i == j) {
                lp.leftMargin = (int) (v * ((screenWidth * 1.0 / index)) + currentIndex * (screenWidth / index));
                break;
            } else if (currentIndex == j && i == (j - 1)) {
                lp.leftMargin = (int) (-(1 - v) * ((screenWidth * 1.0 / index)) + currentIndex * (screenWidth / index));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int i) {
        // offset mirrors how far this code has scrolled the header strip. The strip scrolls just
        // enough to bring the selected header fully into view on either side.
        scrollViewWidth = horizonScroll.getWidth();
        int left;
        TextView textView = (TextView) horizonLinear.getChildAt(i);
        left = textView.getLeft();
        int right = textView.getRight();
        // Right edge past the visible area, e.g. width 1080, offset 0 and right 1200: scroll by
        // 120 and offset becomes 120.
        if (scrollViewWidth + offset < right) {
            horizonScroll.smoothScrollBy((right - (scrollViewWidth + offset)), 0);
            offset = offset + (right - (scrollViewWidth + offset));
        }
        // Left edge before the visible area, e.g. offset 120 and left 0: scroll by −120 and offset
        // returns to 0.
        if (offset > left) {
            horizonScroll.smoothScrollBy((left - offset), 0);
            offset = offset + (left - offset);
        }
        // Every header is greyed, then only the selected one is highlighted.
        resetTextView();
        TextView view = (TextView) horizonLinear.getChildAt(i);
        view.setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private int offset = 0;
    private int scrollViewWidth = 0;
    /**
     * Base view id for the generated headers: tab mi gets textId + mi, so 100000003 and 100000004,
     * which are the ids onClick checks and the id onSuccess uses for the second header.
     */
    int textId = 100000003;

    /**
     * Must run before initFragement and before any page callback, since those read screenWidth and
     * the header children added here.
     */
    private void initTabLineWidth(int entityCount) {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The indicator is as wide as one header, screenWidth / index.
        lp.width = screenWidth / index;
        mTabLineIv.setLayoutParams(lp);
        for (int mi = 0; mi < entityCount; mi++) {
            TextView textView = new TextView(this);
            // Each header's tag holds its page index, which onClick passes to the pager.
            textView.setId(textId + mi);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // Only the first header starts highlighted, matching setCurrentItem(0) in
            // initFragement.
            if (mi == 0) {
                textView.setTextColor(getResources().getColor(R.color.wuse37));
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            textView.setText(entityList.get(mi).title);
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / index, ViewUtils.dip2px(this, 40)));
            textView.setTag(mi);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    private void resetTextView() {
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView tx = (TextView) horizonLinear.getChildAt(i);
            tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * 初始化标签页
     */
    private void setMobileContent(int number) {
        // Always defines exactly two tabs, node details and additional patrol, then builds their
        // headers and fragments in that order.
        EntityType entityType = new EntityType();
        entityType.id = 0;
        entityType.title = "节点验收详情";
        entityList.add(entityType);

        EntityType entityType1 = new EntityType();
        entityType1.id = 1;
        // For example, number 3 gives the title "增派巡检(3)", and 0 gives the bare title.
        if (number > 0) {
            entityType1.title = "增派巡检(" + number + ")";

        } else {
            entityType1.title = "增派巡检";
        }
        entityList.add(entityType1);

        initTabLineWidth(entityList.size());
        initFragement(entityList.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the list shared with the adapter and removes the page listener.
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        mPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // These are the generated header ids; the tag set in initTabLineWidth gives the page
            // to show.
            case 100000003://跳转到节点
            case 100000004://跳转到巡检
                mPager.setCurrentItem((int) v.getTag());
                break;
            case R.id.find_amap_tx://查看地图
                startActivity(new Intent(this, ApplyAcceptanceMapActivity.class).putExtra("id", id));
                break;
            case R.id.create_workers_tx://创建工单
                intent = new Intent(this, InspectionDispatchProjectActivity.class);
                // The result comes back through onActivityResult, which hands it to both
                // fragments.
                startActivityForResult(intent, 5475);
                break;
            // Edit sets submitType to 0 and deliberately falls through into the submit branch, so
            // both send the same save request and differ only in the type parameter. submitType is
            // reset to 1 once the request is sent, so a later submit sends type 1.
            case R.id.measure_edit_linear://编辑
                submitType = 0;
            case R.id.measure_submit_tx://提交
                setLoadingDiaLog(true);
                Map<String, String> parMap = new HashMap<>();
                // Uses both fragments, so this path needs the detail response to have built the
                // tabs first.
                List<AdditionalPatrolProject> list = additionalFragment.getList();
                String projectIds = "";
                // Joins the patrol project ids with commas, e.g. ids 5 and 8 give "5,8"; an empty
                // list sends an empty string.
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.isEmpty(projectIds)) {
                        projectIds = list.get(i).id + "";
                    } else {
                        projectIds = projectIds + "," + list.get(i).id;
                    }
                }
                parMap.put("projectIds", projectIds);
                parMap.put("gcSupervision", nodeFragment.getSupervisionId() + "");
                // Sends the date as shown, whether it came from the server or from the picker.
                parMap.put("acceptanceDate", acceptance_time_tx.getText().toString());
                parMap.put("remark", nodeFragment.getRemark());
                _Volley().volleyStringRequest_POST("/newmobilehandle/applyAccept.ashx?action=save&v=1.0&id=" + id + "&type=" + submitType, 20872, parMap, this);
                submitType = 1;
                break;
            case R.id.measure_examine_linear://审批
                setLoadingDiaLog(true);
                // Approve and delete call the same audit action and differ only in type: 0 to
                // approve, 1 to delete.
                _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=audit&v=1.0&id=" + id + "&type=0", 20872, this);
                break;
            case R.id.measure_delete_linear://删除
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=audit&v=1.0&id=" + id + "&type=1", 20872, this);
                break;
            case R.id.acceptance_time_linear://验收时间
                // The date can be changed only in the statuses where the time row marker is shown,
                // 0 and 3.
                if (mContractStatus == 0 || mContractStatus == 3) {
                    new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                        @Override
                        public void getDateTime(String onTime) {
                            acceptance_time_tx.setText(onTime);
                        }
                    }).show();
                }
                break;
            case R.id.go_to_acceptance_tx://跳转验收
                // A positive template type opens the standard acceptance list with that type.
                // Otherwise the follow-up details open with the node id cspId as "id" and type 1.
                if (templateTypeId > 0) {
                    intent = new Intent(this, StandardAcceptanceListActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("cspId", cspId);
                    intent.putExtra("typeId", templateTypeId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, AcceptanceFollowUpDeatilsActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", cspId);
                    intent.putExtra("type", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            // Confirm button of the flow dialog, wired in mProcessBuilder.
            case R.id.determine_btn://提交流程
                boolean isChonse;
                // If the flow still matches the one from the detail response, the detail's
                // range-person flag applies; otherwise the flag of the flow picked in the dialog
                // applies.
                if (processId == processOldId) {
                    isChonse = isOldRangePerson == 1;
                } else {
                    isChonse = isRangePerson == 1;
                }
                // A range-person flow goes through the reviewer selector with request code 20872;
                // otherwise the flow is submitted directly with the same code, so both replies
                // reach the same handler in onSuccess.
                if (isChonse) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(),
                            projectId, processId, myWorkFlowId, 6).getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?" +
                            "action=submitflow&flowid=" + processId + "&projectId=" + id, new HashMap<>(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?" +
                            "action=submitflow&flowid=" + processId + "&projectId=" + id, 20872, this);
                }
                // The dialog is dismissed whichever path was taken.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to both fragments, which are assigned only after the first detail
        // response has built the tabs.
        nodeFragment.onActivityResult(requestCode, resultCode, data);
        additionalFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择流程弹窗
     */
    private void mProcessBuilder() {
        // Creates a new view, adapter and dialog on every call, bound to the shared editionlist;
        // the list height is taken from Utils.getUISize with 0.5, and the dialog width is 85% of
        // the dynamic width.
        View v = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = v.findViewById(R.id.lLayout_diabg);
        companyList = v.findViewById(R.id.company_list);
        mChoiseProcessBtn = v.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(v);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        mProcessDiabg.setLayoutParams(params);
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(AcceptanceDispatchDetailsActivity.this);
    }

    /**
     * 选择流程
     */
    private void setProcessData(String result) {
        // Rebuilds editionlist from data.row. The first flow starts checked and becomes processId
        // and isRangePerson, so pressing confirm without touching the list submits that flow.
        editionlist.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
        JSONArray array = JSON.parseArray(dataObject.getString("row"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject info = JSON.parseObject(array.get(i).toString());
                GroupEdition edition = new GroupEdition();
                if (i == 0) {
                    processId = info.getIntValue("id");
                    isRangePerson = info.getIntValue("isRangePerson");
                    edition.ischeck = true;
                } else {
                    edition.ischeck = false;
                }
                edition.id = info.getIntValue("id");
                edition.isRangePerson = info.getIntValue("isRangePerson");
                edition.company = info.getString("name");
                editionlist.add(edition);
            }
        }
        // An empty or missing row list shows a toast, and no dialog is built or shown.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
            return;
        }
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: the tapped flow becomes processId and its range-person flag, and every
        // other entry is unchecked before the tapped one is checked.
        processId = editionlist.get(position).id;
        isRangePerson = editionlist.get(position).isRangePerson;
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }
        GroupEdition edition = editionlist.get(position);
        edition.ischeck = true;
        editionlist.set(position, edition);
        editionAdapter.notifyDataSetChanged();
    }
}
