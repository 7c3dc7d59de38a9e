/*
 * Shows a customer statistics report for one month: a three-column summary grid, a table with a
 * fixed header column and horizontally scrolled rows, and four chart tabs held as fragments. Every
 * load posts the shared `map` of request parameters to one endpoint with flag 732. onSuccess then
 * rebuilds the grid and table, caches the JSON arrays each tab needs, and recreates the tab
 * fragments. The month arrows and the filter screen's result (through onActivityResult) change
 * `map` and reload, and the server's reply writes back beginDate. Tabs are switched by hiding
 * every fragment and showing one.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.analysisreport.statement.adapter.CollectAdapter;
import com.mobile.cloudcubic.home.analysisreport.statement.adapter.ContentAdapter;
import com.mobile.cloudcubic.home.analysisreport.statement.adapter.TitleAdapter;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.CollectInfo;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.SignChildInfo;
import com.mobile.cloudcubic.home.analysisreport.statement.fragment.CustomerArrivalFragment;
import com.mobile.cloudcubic.home.analysisreport.statement.fragment.CustomerCountFragment;
import com.mobile.cloudcubic.home.analysisreport.statement.fragment.CustomerSignFragment;
import com.mobile.cloudcubic.home.analysisreport.statement.view.RecyclerDrawableDecoration;
import com.mobile.cloudcubic.home.analysisreport.statement.view.SignTitleView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * SignTitleView calls button1 to button4 when one of its four tabs is tapped; View clicks cover
 * the month arrows, the landscape link and the filter row.
 */
public class CustomerStatementActivity extends BaseFragmentActivity implements SignTitleView.CheckChangListener, View.OnClickListener {
    private SignTitleView signTitleView;
    private TextView landSpaceTv, dateTv;
    private RelativeLayout filtRela;
    private ImageView leftIv, rightIv;

    private CollectAdapter collectAdapter;

    private SimpleDateFormat format;
    private SimpleDateFormat postFormat;

    private RecyclerView collectRecyv, titleRecyv, contentRecyv;

    /**
     * Filled from clientallrpt in onSuccess and handed to CollectAdapter; each refill is followed
     * by notifyDataSetChanged on that adapter.
     */
    private ArrayList<CollectInfo> collectInfoList = new ArrayList<>();
    /**
     * Header column of the table: eleven titles whose order matches the eleven cells built for
     * each row of contentList in onSuccess.
     */
    private ArrayList<CollectInfo> titileList = new ArrayList<>();
    /**
     * One inner list per entry of clienttablerpt, each holding eleven cells in header order.
     */
    private ArrayList<ArrayList<CollectInfo>> contentList = new ArrayList<>();

    private TitleAdapter titleAdapter;
    private ContentAdapter contentAdapter;

    private String currentTime;

    /**
     * Set once when the activity is created and never moved, so the month resets in
     * onActivityResult return to the month the screen was opened in.
     */
    private Date currentDate = new Date();

    private FragmentManager manager;

    private Fragment fragment1, fragment2, fragment3, fragment4;

    /**
     * Parameters posted on every load: beginDate, fliterdatetype, fliterType and prevOrNext; each
     * key keeps its value across loads until overwritten.
     */
    private HashMap<String, String> map = new HashMap<>();

    /**
     * These arrays hold the last successful response and stay null until one arrives; getFragment
     * and the click handlers read them.
     */
    private JSONArray contentArray;//表格数据
    private JSONArray customerCountArray;//客户数量数据
    private JSONArray signArray;//签单/弃单数据
    private JSONArray arrivalArray;//到店率
    private JSONArray percentageArray;//客户占比
    private JSONArray filtArray;//筛选条件item数据

    private ArrayList<SignChildInfo> tabList = new ArrayList<>();

    /**
     * Set true by every loadingData call, so the next tap on tabs 2 to 4 rebuilds that tab's
     * fragment once before showing it.
     */
    private boolean resetData2, resetData3, resetData4;

    /**
     * Key of the last tab chosen, -1 until a tab button is tapped; onSuccess uses it to show the
     * same tab again after a reload.
     */
    private int lastShowId = -1;
    /**
     * Passed as "type" to CustomerArrivalFragment, which serves both the third and fourth tabs.
     */
    public final int ARRIVAL = 1, PERCENTAGE = 2;//到店率/客户占比页面类型
    /**
     * Filter type returned by the filter screen, -1 until it returns once; sent back to that
     * screen as lastType.
     */
    private int ids = -1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // onCreate looks up views right after super.onCreate, so it relies on this layout being
        // set by then.
        setContentView(R.layout.home_customer_statement);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));

        manager = getSupportFragmentManager();

        signTitleView = (SignTitleView) findViewById(R.id.sign_title);
        landSpaceTv = (TextView) findViewById(R.id.tv_land_scape);
        filtRela = (RelativeLayout) findViewById(R.id.rela_filt);
        dateTv = (TextView) findViewById(R.id.tv_date);
        leftIv = (ImageView) findViewById(R.id.iv_left);
        rightIv = (ImageView) findViewById(R.id.iv_right);
        leftIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);

        // Both formatters use the same month pattern; postFormat output plus "/1" forms the
        // first-day-of-month string sent as beginDate.
        format = new SimpleDateFormat("yyyy/MM");
        postFormat = new SimpleDateFormat("yyyy/MM");
        currentTime = format.format(currentDate);
        // Local month label shown until the first response, whose fliterDateText replaces it.
        dateTv.setText(currentTime + "  本月");

        // Placeholder tab labels; replaced by the server's names when a response carries exactly
        // four tabs.
        signTitleView.setText("客户数量", "签单/弃单", "到店率", "客户占比");
        signTitleView.setColor(R.color.Blue_Btn_Tx_Stare, R.color.white);
        signTitleView.setChangeListener(this);

        collectRecyv = (RecyclerView) findViewById(R.id.recyv_collect);
        // This local name hides the FragmentManager field inside onCreate; the field assigned
        // above is left unchanged.
        RecyclerView.LayoutManager manager = new GridLayoutManager(this, 3);
        collectRecyv.setLayoutManager(manager);
        collectRecyv.addItemDecoration(new RecyclerDrawableDecoration(getResources().getDrawable(R.drawable.recyv_item_decoration)));
        collectAdapter = new CollectAdapter(this, collectInfoList);
        collectRecyv.setAdapter(collectAdapter);

        landSpaceTv.setOnClickListener(this);
        filtRela.setOnClickListener(this);

        titleRecyv = (RecyclerView) findViewById(R.id.recyv_title);
        RecyclerView.LayoutManager managerTitle = new LinearLayoutManager(this);
        titleRecyv.setLayoutManager(managerTitle);

        contentRecyv = (RecyclerView) findViewById(R.id.recyv_content);
        RecyclerView.LayoutManager managerContent = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        contentRecyv.setLayoutManager(managerContent);

        // The last two titles are flagged isFigure, matching the two amount cells (billTotalPrice,
        // realTotalPrice) that end each row.
        titileList.add(new CollectInfo("名称"));
        titileList.add(new CollectInfo("目标客户"));
        titileList.add(new CollectInfo("有效客户"));
        titileList.add(new CollectInfo("定金客户"));
        titileList.add(new CollectInfo("签单客户"));
        titileList.add(new CollectInfo("弃单客户"));
        titileList.add(new CollectInfo("签单率"));
        titileList.add(new CollectInfo("弃单率"));
        titileList.add(new CollectInfo("客户数占比"));
        CollectInfo collectInfo1 = new CollectInfo();
        collectInfo1.name = "签单金额";
        collectInfo1.isFigure = true;
        titileList.add(collectInfo1);
        CollectInfo collectInfo2 = new CollectInfo();
        collectInfo2.name = "已收金额";
        collectInfo2.isFigure = true;
        titileList.add(collectInfo2);

        titleAdapter = new TitleAdapter(this, titileList, true);
        titleRecyv.setAdapter(titleAdapter);
        contentAdapter = new ContentAdapter(this, contentList);
        contentRecyv.setAdapter(contentAdapter);

        // First day of the current month, built as the formatted month followed by "/1".
        String startDate = postFormat.format(currentDate) + "/1";

        map.put("beginDate", startDate);
        // Date type 2 is also the default onActivityResult falls back to when the filter screen
        // returns none.
        map.put("fliterdatetype", "2");
        // If the filter screen saved a type, the first request already filters by it; ids is not
        // set from it, so the filter screen still receives -1 as lastType the first time.
        String lastSave = SharePreferencesUtils.getBasePreferencesStr(this, FilterStatementActivity.class.getName() + "isSave");
        if (lastSave.equals("true")) {
            int savedType = SharePreferencesUtils.getBasePreferencesInteger(this, FilterStatementActivity.class.getName());
            map.put("fliterType", savedType + "");
        }
        loadingData();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Marks tabs 2 to 4 stale, shows the loading dialog and posts `map`; the reply arrives in
     * onSuccess or onFailure with flag 732.
     */
    private void loadingData() {
        resetData2 = true;
        resetData3 = true;
        resetData4 = true;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/newmobilehandle/companyReport.ashx?action=clerkclientreport", 732, map, this);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "客户综合统计报表";
    }

    @Override
    public void onSuccess(String data, int flag) {
        setLoadingDiaLog(false);
        JSONObject object = Utils.jsonIsTrue(data);
        int status = object.getIntValue("status");
        // A non-200 status shows the server's msg and leaves every list, array and fragment as it
        // was.
        if (status != 200) {
            DialogBox.alert(this, object.getString("msg"));
        } else {
            // The table and grid are cleared before refilling, so they show only this response;
            // the header column (titileList) keeps the titles added in onCreate.
            contentList.clear();
            collectInfoList.clear();
            JSONObject dataObject = object.getJSONObject("data");
            JSONArray clientArray = dataObject.getJSONArray("clientallrpt");
            if (clientArray != null) {
                for (int i = 0; i < clientArray.size(); i++) {
                    JSONObject jsonObject = clientArray.getJSONObject(i);
                    CollectInfo info = new CollectInfo();
                    info.countString = jsonObject.getString("totalCount");
                    info.name = jsonObject.getString("name");
                    info.unitName = jsonObject.getString("unitName");
                    info.unitType = jsonObject.getIntValue("unitType");
                    collectInfoList.add(info);
                }
                collectAdapter.notifyDataSetChanged();
            }

            // Each tab's key picks the fragment type in getFragment: 1 count, 2 sign, 3 arrival, 4
            // percentage.
            tabList.clear();
            JSONArray tabArray = dataObject.getJSONArray("tabList");
            if (tabArray != null) {
                for (int i = 0; i < tabArray.size(); i++) {
                    JSONObject jsonObject = tabArray.getJSONObject(i);
                    SignChildInfo info = new SignChildInfo();
                    info.name = jsonObject.getString("name");
                    info.id = jsonObject.getIntValue("key");
                    tabList.add(info);
                }
            }

            // Each row becomes eleven cells in header order; for example filedName fills the 名称
            // column and customZbRate the 客户数占比 column.
            contentArray = dataObject.getJSONArray("clienttablerpt");
            if (contentArray != null) {
                for (int i = 0; i < contentArray.size(); i++) {
                    ArrayList<CollectInfo> collectInfoArrayList = new ArrayList<>();
                    JSONObject jsonObject = contentArray.getJSONObject(i);
                    collectInfoArrayList.add(new CollectInfo(jsonObject.getString("filedName")));
                    collectInfoArrayList.add(new CollectInfo(jsonObject.getString("mbTotal")));
                    collectInfoArrayList.add(new CollectInfo(jsonObject.getString("yxTotal")));
                    collectInfoArrayList.add(new CollectInfo(jsonObject.getString("totalLetterInfo")));
                    collectInfoArrayList.add(new CollectInfo(jsonObject.getString("billTotal")));
                    collectInfoArrayList.add(new CollectInfo(jsonObject.getString("qdTotal")));
                    collectInfoArrayList.add(new CollectInfo(jsonObject.getString("billRate")));
                    collectInfoArrayList.add(new CollectInfo(jsonObject.getString("qdRate")));
                    collectInfoArrayList.add(new CollectInfo(jsonObject.getString("customZbRate")));
                    collectInfoArrayList.add(new CollectInfo(jsonObject.getString("billTotalPrice")));
                    collectInfoArrayList.add(new CollectInfo(jsonObject.getString("realTotalPrice")));
                    contentList.add(collectInfoArrayList);
                }
                contentAdapter.notifyDataSetChanged();
            }

            filtArray = dataObject.getJSONArray("fliterrows");

            customerCountArray = dataObject.getJSONArray("clientslrpt");

            // Sign data sits one level deeper under printRows; if clientbillqdrpt is absent,
            // signArray keeps its previous value.
            JSONObject signObject = dataObject.getJSONObject("clientbillqdrpt");
            if (signObject != null) {
                signArray = signObject.getJSONArray("printRows");
            }

            arrivalArray = dataObject.getJSONArray("clientreachrpt");
            percentageArray = dataObject.getJSONArray("clientzbrpt");

            // Labels and fragments are rebuilt only when the reply has exactly four tabs;
            // otherwise the old fragments stay and the tab buttons return early.
            if (tabList.size() == 4) {
                signTitleView.setText(tabList.get(0).name, tabList.get(1).name, tabList.get(2).name, tabList.get(3).name);
                fragment1 = getFragment(fragment1, tabList.get(0).id);
                fragment2 = getFragment(fragment2, tabList.get(1).id);
                fragment3 = getFragment(fragment3, tabList.get(2).id);
                fragment4 = getFragment(fragment4, tabList.get(3).id);
                // Restores the tab last chosen by its key; -1 or the first key shows fragment1,
                // and if no key matches, nothing is shown here.
                if (lastShowId == -1 || lastShowId == tabList.get(0).id) {
                    showFragment(fragment1);
                } else {
                    if (lastShowId == tabList.get(1).id) {
                        showFragment(fragment2);
                    } else if (lastShowId == tabList.get(2).id) {
                        showFragment(fragment3);
                    } else if (lastShowId == tabList.get(3).id) {
                        showFragment(fragment4);
                    }
                }
            }

            // The server's label and begin date replace the local ones, so the next arrow tap
            // steps from the month the server reported.
            String dateText = dataObject.getString("fliterDateText");
            dateTv.setText(dateText);

            String date = dataObject.getString("fliterBeginDate");
            map.put("beginDate", date);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Only a toast is shown; earlier data and the open tab remain.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(CustomerStatementActivity.this, Config.RequestFailure);
    }

    /**
     * Removes the old fragment in a separate transaction, then builds a new one for key 1 to 4
     * with its cached array as a JSON string under "arrays"; for any other key the passed fragment
     * is returned after that removal.
     */
    private Fragment getFragment(Fragment currentFragment, int id) {
        Fragment fragment = currentFragment;
        Bundle bundle = new Bundle();
        if (currentFragment != null) {
            manager.beginTransaction().remove(currentFragment).commit();
        }
        switch (id) {
            case 1:
                fragment = new CustomerCountFragment();
                bundle.putString("arrays", customerCountArray.toString());
                fragment.setArguments(bundle);
                break;
            case 2:
                fragment = new CustomerSignFragment();
                bundle.putString("arrays", signArray.toString());
                fragment.setArguments(bundle);
                break;
            case 3:
                fragment = new CustomerArrivalFragment();
                bundle.putString("arrays", arrivalArray.toString());
                // Tabs 3 and 4 share one fragment class and differ only in the array passed and
                // this type value.
                bundle.putInt("type", ARRIVAL);
                fragment.setArguments(bundle);
                break;
            case 4:
                fragment = new CustomerArrivalFragment();
                bundle.putString("arrays", percentageArray.toString());
                bundle.putInt("type", PERCENTAGE);
                fragment.setArguments(bundle);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void button1() {
        // Tabs do nothing until a response with exactly four tabs has arrived.
        if (tabList.size() != 4) return;
        lastShowId = tabList.get(0).id;
        // Tab 1 has no reset flag; fragment1 is rebuilt only in onSuccess.
        showFragment(fragment1);
    }

    @Override
    public void button2() {
        if (tabList.size() != 4) return;
        lastShowId = tabList.get(1).id;
        // Rebuilds when no fragment exists yet or a load happened since this tab was last rebuilt,
        // then clears the flag.
        if (fragment2 == null || resetData2) {
            fragment2 = getFragment(fragment2, tabList.get(1).id);
            resetData2 = false;
        }
        showFragment(fragment2);
    }

    @Override
    public void button3() {
        if (tabList.size() != 4) return;
        lastShowId = tabList.get(2).id;
        if (fragment3 == null || resetData3) {
            fragment3 = getFragment(fragment3, tabList.get(2).id);
            resetData3 = false;
        }
        showFragment(fragment3);
    }

    @Override
    public void button4() {
        if (tabList.size() != 4) return;
        lastShowId = tabList.get(3).id;
        if (fragment4 == null || resetData4) {
            fragment4 = getFragment(fragment4, tabList.get(3).id);
            resetData4 = false;
        }
        showFragment(fragment4);
    }

    /**
     * Adds the fragment to R.id.frame on first use, hides all four and shows the chosen one in a
     * single transaction, so it stays visible even though it was also hidden.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.frame, fragment);
        }
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }
        if (fragment4 != null) {
            transaction.hide(fragment4);
        }
        transaction.show(fragment).commit();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // prevOrNext 1 asks for the month before beginDate and 2 the month after; the value
            // stays in `map` until onActivityResult clears it.
            case R.id.iv_left://上一月
                map.put("prevOrNext", "1");
                loadingData();
                break;
            case R.id.iv_right://下一月
                map.put("prevOrNext", "2");
                loadingData();
                break;
            case R.id.tv_land_scape:
                intent = new Intent(CustomerStatementActivity.this, LandscapeStatementActivity.class);
                // contentArray and filtArray stay null until a load succeeds; a tap before that
                // does nothing.
                if (contentArray == null) break;
                // Passes the whole table JSON from the last load to the landscape screen.
                intent.putExtra("arrays", contentArray.toJSONString());
                startActivity(intent);
                break;
            case R.id.rela_filt:
                if (filtArray == null) break;
                intent = new Intent(CustomerStatementActivity.this, FilterStatementActivity.class);
                intent.putExtra("arrays", filtArray.toJSONString());
                intent.putExtra("lastType", ids);
                // Request code 732 is the one onActivityResult checks.
                startActivityForResult(intent, 732);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732 && resultCode == RESULT_OK) {
            // Defaults: date type 2 and filter -1 when the filter screen omits them.
            int dateType = data.getIntExtra("dateType", 2);
            ids = data.getIntExtra("ids", -1);

            map.put("fliterdatetype", dateType + "");
            map.put("fliterType", ids + "");
            // For date types 2 and 3 the begin date goes back to the first of the opening month;
            // other types keep the beginDate from the last response.
            if (dateType == 2 || dateType == 3) {
                String date = postFormat.format(currentDate) + "/1";
                map.put("beginDate", date);
            }
            // Cleared so this reload applies the new filter without also stepping a month.
            map.put("prevOrNext", "");
            loadingData();
        }
    }
}
