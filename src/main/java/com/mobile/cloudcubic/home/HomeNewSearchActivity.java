/*
 * Runs a home-screen search: pressing the keyboard's search action posts the typed keyword to the
 * indexsearch endpoint under tag 355. onSuccess passes a status-200 reply to Bind, which flattens
 * grouped result rows into mList for HomeNewSearchAdapter, and tapping a row opens a screen chosen
 * by that row's type. A text watcher shows the clear button only while the box holds text.
 * Searching for the exact word "cloudtest" sets isTesting, which changes how 32-character keywords
 * and error replies are handled for the rest of the activity's life. onDestroy resets the
 * preference that this path writes.
 */
package com.mobile.cloudcubic.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.adapter.HomeNewSearchAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.DailyDetailsActivity;
import com.mobile.cloudcubic.home.customer.AllCustomerListActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.entity.HomeSearch;
import com.mobile.cloudcubic.home.ipmobile.PotentialClientGroupActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectSummaryActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ParameUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页搜索
 **/

public class HomeNewSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Set to true only in select when the keyword equals "cloudtest" and never set back to false
     * here, so every later search in this activity instance stays in that mode.
     */
    private boolean isTesting;
    private ListViewScroll mHomeSearchList;//搜索列表
    private View mHomeSerachDeleteView;//删除按钮部署
    private EditText mHomeSearchEdit;
    private HomeNewSearchAdapter mAdapter;
    private ImageView mNoSearchImg;
    /**
     * Bind clears and refills this same list object, the one handed to the adapter in onCreate,
     * and then notifies the adapter, so the field is refilled rather than reassigned.
     */
    private List<HomeSearch> mList = new ArrayList<HomeSearch>();
    private RelativeLayout mNoSearchRela;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit; deleting the last character leaves length 0 and hides the
            // clear button, and typing one character shows it again.
            if (s.length() == 0)
                mHomeSerachDeleteView.setVisibility(View.GONE);
            else
                mHomeSerachDeleteView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The views looked up in onCreate come from this layout.
        setContentView(R.layout.home_home_newsearch_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeSearchEdit = (EditText) findViewById(R.id.home_search_edit);
        mHomeSearchEdit.addTextChangedListener(textWatcher);
        mHomeSerachDeleteView = findViewById(R.id.home_serach_delete_view);
        mHomeSerachDeleteView.setOnClickListener(this);
        mHomeSearchList = (ListViewScroll) findViewById(R.id.home_search_list);
        mNoSearchRela =(RelativeLayout)findViewById(R.id.no_search_rela);
        mNoSearchImg =(ImageView)findViewById(R.id.no_search_img);
        // If Picasso throws, the same empty-result drawable is decoded through Utils.readBitMap,
        // so the image is still shown.
        try {
            Picasso.with(this).load(R.mipmap.bg_home_no_search).into(mNoSearchImg);
        } catch (Exception e) {
            mNoSearchImg.setImageBitmap(Utils.readBitMap(this,R.mipmap.bg_home_no_search));
        }
        // The empty-result panel takes the full screen width and the screen height minus
        // Utils.getUISize(this, 0.3); the image inside it is full width and Utils.getUISize(this,
        // 0.65) tall.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), DynamicView.dynamicHeight(this) - Utils.getUISize(this, 0.3), mNoSearchRela);
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this), Utils.getUISize(this, 0.65), mNoSearchImg);
        mAdapter = new HomeNewSearchAdapter(this, mList);
        mHomeSearchList.setAdapter(mAdapter);
        mHomeSearchList.setOnItemClickListener(this);
        // Only registers the keyboard search listener; no request is sent when the screen opens.
        select();
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Behaves like the clear button in onClick: it empties the box and gives it focus again.
        mHomeSearchEdit.setText("");
        mHomeSearchEdit.setFocusable(true);
        mHomeSearchEdit.setFocusableInTouchMode(true);
        mHomeSearchEdit.requestFocus();
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog shown in select is dismissed before any branching, and onFailure does
        // the same, so it never stays up after a reply.
        setLoadingDiaLog(false);
        // 355 is the tag that select attaches to the indexsearch request.
        if (tag == 355) {
            // In test mode with a 32-character keyword, the reply body is not parsed. The box is
            // cleared, the testing-location preference is set to 1, and the attendance statistics
            // screen titled "上下班打卡" opens; select has already passed the same text to
            // MyApp.instance().initialize.
            if (mHomeSearchEdit.getText().toString().length() == 32 && isTesting) {
                mHomeSearchEdit.setText("");
                SharePreferencesUtils.setBasePreferencesInteger(HomeNewSearchActivity.this, "permission_params_Prohibit_Testing_Location", 1);
                startActivity(new Intent(this, PunchTheClockStatisticsActivity.class).putExtra("title", "上下班打卡"));
                return;
            }
            JSONObject job = Utils.jsonIsTrue(result);
            // Status 200 goes to Bind. Any other status shows the server's msg, through
            // DialogBox.alert in test mode and DialogBox.alertFins otherwise.
            if (job.getIntValue("status") == 200) {
                Bind(result);
            } else {
                if (isTesting)
                    DialogBox.alert(this, job.getString("msg"));
                else
                    DialogBox.alertFins(this, job.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Reads data.rows as a list of groups, each with title, itemtype, showmore and childrows, and
     * turns each child into one HomeSearch. Null arrays and null entries are skipped, so a group
     * with no childrows adds no rows. Group fields go only to edge rows: for three children, row 0
     * gets mouldtype and row 2 gets mouldtypeStr and showmore; with a single child, one row
     * carries all three.
     */
    public void Bind(String result) {
        JSONObject job = JSON.parseObject(result);
        JSONObject jobData = JSON.parseObject(job.getString("data"));
        mList.clear();
        JSONArray data = JSON.parseArray(jobData.getString("rows"));
        if (data != null)
            for (int i = 0; i < data.size(); i++) {
                JSONObject jobs = JSON.parseObject(data.get(i).toString());
                if (jobs != null) {
                    JSONArray data2 = JSON.parseArray(jobs.getString("childrows"));
                    if (data2 != null)
                        for (int j = 0; j < data2.size(); j++) {
                            JSONObject jobChild = JSON.parseObject(data2.get(j).toString());
                            if (jobChild != null) {
                                HomeSearch homeSearch = new HomeSearch();
                                // A child of type 1 always gets itemtype 1, whatever the group's
                                // itemtype; every other child takes its group's itemtype.
                                if (jobChild.getIntValue("type") == 1)//itemtype==1 客户
                                    homeSearch.itemtype = 1;
                                else
                                    homeSearch.itemtype = jobs.getIntValue("itemtype");
                                homeSearch.type = jobChild.getIntValue("type");
                                if (j == 0)
                                    homeSearch.mouldtype = jobs.getString("title");
                                if (j == data2.size() - 1) {
                                    homeSearch.mouldtypeStr = jobs.getString("title");
                                    homeSearch.showmore = jobs.getIntValue("showmore");
                                }
                                homeSearch.id = jobChild.getIntValue("id");
                                homeSearch.icon = jobChild.getString("icon");
                                // Floor and room codes are appended only when present, for example
                                // propertyName "A", floorCode "3", roomCode "301" gives "A3301"; a
                                // missing floorCode adds nothing.
                                homeSearch.projectName = jobChild.getString("propertyName") + (jobChild.getString("floorCode") == null ? "" : jobChild.getString("floorCode")) + (jobChild.getString("roomCode") == null ? "" : jobChild.getString("roomCode"));
                                homeSearch.customerName = jobChild.getString("clientName");
                                homeSearch.time = jobChild.getString("converDateTime");
                                homeSearch.createName = jobChild.getString("createName");
                                homeSearch.projectTypeStr = jobChild.getString("projectTypeStr");
                                homeSearch.business = jobChild.getString("clerkUserName");
                                homeSearch.design = jobChild.getString("designerName");
                                homeSearch.service = jobChild.getString("serviceName");
                                homeSearch.gcName = jobChild.getString("gcName");
                                homeSearch.jlName = jobChild.getString("jlName");
                                homeSearch.exName = jobChild.getString("exName");
                                // Kept as text; onItemClick compares it with equals for customer
                                // rows and parses it with Integer.valueOf for type 3 rows.
                                homeSearch.custTypeInt = jobChild.getString("projectType");
                                //项目阶段
                                List<FlowLayoutEntity> flowLayoutEntities = new ArrayList<FlowLayoutEntity>();
                                // Each projectFlowRows entry becomes one stage label with its
                                // text, background colour and font colour; a missing array leaves
                                // an empty label list.
                                JSONArray flowData = JSON.parseArray(jobChild.getString("projectFlowRows"));
                                if (flowData != null)
                                    for (int k = 0; k < flowData.size(); k++) {
                                        JSONObject flowObject = JSON.parseObject(flowData.get(k).toString());
                                        if (flowObject != null) {
                                            FlowLayoutEntity flowLayoutEntity = new FlowLayoutEntity();
                                            flowLayoutEntity.lable = flowObject.getString("flowNameStr");
                                            flowLayoutEntity.backColor = flowObject.getString("color");
                                            flowLayoutEntity.textColor = flowObject.getString("fontColor");
                                            flowLayoutEntities.add(flowLayoutEntity);
                                        }
                                    }
                                homeSearch.lables = flowLayoutEntities;
                                homeSearch.dayOrTime = jobChild.getString("dayOrTime");
                                homeSearch.blanceTime = jobChild.getString("blanceTime");
                                homeSearch.custType = jobChild.getString("blanceTimeColor");
                                //客户列表底部显示总数
                                homeSearch.custSum = jobData.getIntValue("dataRecord");
                                mList.add(homeSearch);
                            }
                        }
                }
            }
        // The adapter receives the keyword that produced these rows before it is told to redraw.
        mAdapter.setSearchContent(mHomeSearchEdit.getText().toString());
        mAdapter.notifyDataSetChanged();
        // An empty result swaps the list for the empty-result panel, and a non-empty one swaps
        // back, so only one of them is visible after each search.
        if (mList.size() == 0) {
            mHomeSearchList.setVisibility(View.GONE);
            mNoSearchRela.setVisibility(View.VISIBLE);
        } else {
            mNoSearchRela.setVisibility(View.GONE);
            mHomeSearchList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_serach_delete_view://搜索删除按钮
                mHomeSearchEdit.setText("");
                mHomeSearchEdit.setFocusable(true);
                mHomeSearchEdit.setFocusableInTouchMode(true);
                mHomeSearchEdit.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's type picks the target screen; a type outside 1 to 7 does nothing.
        HomeSearch homeSearch = mList.get(position);
        if (homeSearch.type == 1) {
            // The row's combined project name is passed to Config.setCameraProjectAddress before
            // the details screen opens.
            Config.setCameraProjectAddress(this, homeSearch.projectName);
            Intent it = new Intent(this, CustomerDefineDetailsNewActivity.class);
            it.putExtra("id", homeSearch.id);
            it.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_companyisfree"));
            // custType is 1 for "2" or "6" and 3 otherwise, then "6" is overwritten with 2: "2"
            // gives 1, "6" gives 2, and "4" gives 3.
            if (homeSearch.custTypeInt.equals("2") || homeSearch.custTypeInt.equals("6"))
                it.putExtra("custType", 1);
            else
                it.putExtra("custType", 3);
            if (homeSearch.custTypeInt.equals("6"))
                it.putExtra("custType", 2);
            it.putExtra("number", "" + homeSearch.custTypeInt);
            it.putExtra("custlistType", homeSearch.custTypeInt);
            startActivity(it);
        } else if (mList.get(position).type == 2) {
            // For "潜在客户" or "定金客户" groups, a nonzero companyisfree preference shows a notice and
            // stops before any screen opens.
            if ((homeSearch.projectTypeStr.equals("潜在客户") || (homeSearch.projectTypeStr.equals("定金客户"))) && SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_companyisfree") != 0) {
                DialogBox.alert(this, "温馨提示：该功能暂不对体验企业开放！");
                return;
            }
            // Potential-customer groups open the group screen with isNetWorkMobile 1. Every other
            // group opens the full customer list, titled with projectTypeStr and filtered by
            // custTypeInt.
            if (homeSearch.projectTypeStr.equals("潜在客户")) {//type==2自定义客户组
                startActivity(new Intent(this, PotentialClientGroupActivity.class).putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_companyisfree"))
                        .putExtra("isNetWorkMobile", 1));
            } else {
                Intent it = new Intent(this, AllCustomerListActivity.class);
                it.putExtra("title", homeSearch.projectTypeStr);
                it.putExtra("num", homeSearch.custTypeInt);
                it.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_companyisfree"));
                startActivity(it);
            }
        } else if (homeSearch.type == 3) {
            // custTypeInt must be numeric text here, because Integer.valueOf throws on anything
            // else.
            startActivity(new Intent(this, DailyDetailsActivity.class)
                    .putExtra("id", homeSearch.id).putExtra("typeId", Integer.valueOf(homeSearch.custTypeInt)));
        } else if (homeSearch.type == 4) {
            Intent it = new Intent(this, ApprovalDetailsActivity.class);
            it.putExtra("id", homeSearch.id);
            startActivity(it);
        } else if (homeSearch.type == 5) {
            Config.setCameraProjectAddress(this, homeSearch.projectName);
            Intent it = new Intent(this, CustomerDefineDetailsNewActivity.class);
            it.putExtra("id", homeSearch.id);
            if (homeSearch.custTypeInt.equals("2") || homeSearch.custTypeInt.equals("6"))
                it.putExtra("custType", 1);
            else
                it.putExtra("custType", 3);
            it.putExtra("number", "" + homeSearch.custTypeInt);
            it.putExtra("custlistType", homeSearch.custTypeInt + "");
            startActivity(it);
        } else if (homeSearch.type == 6) {
            Config.setCameraProjectAddress(this, homeSearch.projectName);
            Intent intent = new Intent(this, ProjectSummaryActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses the summary screen if it is already in the task,
            // removing the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("projectId", homeSearch.id);
            startActivity(intent);
        } else if (homeSearch.type == 7) {
            Config.setCameraProjectAddress(this, homeSearch.projectName);
            Intent intent = new Intent(this, DesignSummaryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("projectId", homeSearch.id);
            startActivity(intent);
        }
    }

    /**
     * Requests are sent only through this listener, on the keyboard's search action; typing alone
     * never triggers a search.
     */
    public void select() {
        mHomeSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 判断是否在手机键盘点击搜索
                    if (mHomeSearchEdit.getText() != null) {
                        // Dropping focusability takes the cursor out of the box while the keyboard
                        // closes; it is restored once the request is queued, so the user can tap
                        // back in.
                        mHomeSearchEdit.setFocusable(false);
                        mHomeSearchEdit.setFocusableInTouchMode(false);
                        closeInputMethod();
                        // Only this exact keyword switches test mode on; the word itself is still
                        // sent as a normal search.
                        if (mHomeSearchEdit.getText().toString().equals("cloudtest"))
                            isTesting = true;
                        // In test mode a 32-character keyword is first passed to
                        // MyApp.instance().initialize; the request still goes out, and onSuccess
                        // then takes the test branch.
                        if (mHomeSearchEdit.getText().toString().length() == 32 && isTesting) {
                            MyApp.instance().initialize(mHomeSearchEdit.getText().toString());
                        }
                        setLoadingDiaLog(true);
                        // The base parameters from ParameUtils get the raw keyword added,
                        // including an empty one, since only a null Editable is filtered.
                        Map<String, String> params = ParameUtils.getParame();
                        params.put("keyword", mHomeSearchEdit.getText().toString());
                        _Volley().volleyStringRequest_POST("/mobileHandle/ccuser/indexsearch.ashx?action=indexsearch", 355, params, HomeNewSearchActivity.this);
                        mHomeSearchEdit.setFocusable(true);
                        mHomeSearchEdit.setFocusableInTouchMode(true);
                    }

                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    public void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // InputMethodManager.isActive() with no argument reports whether any view is currently
        // using the input method; the keyboard is hidden only in that case.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(mHomeSearchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the testing-location preference back to 0 when the screen is destroyed, undoing the
        // 1 written on the test path in onSuccess.
        SharePreferencesUtils.setBasePreferencesInteger(this, "permission_params_Prohibit_Testing_Location", 0);
    }
}
