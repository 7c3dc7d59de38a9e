/*
 * Shows one list of knowledge questions in one of two modes, picked by the "title" string in the
 * "data" bundle extra. "知识收藏" loads a fixed collection URL and hides search and tabs, while "知识问答"
 * adds a search box, three tabs, a sign-in panel and paged requests. Every list request is tagged
 * 355 and every sign-in request 357, and onSuccess sends each reply by that tag to knowledgeBind
 * or signBind. knowledgeBind appends parsed rows to the fian list the adapter shows, so each
 * reload clears that list first through listClear. The url field is set once in onCreate and
 * reused by every later list request.
 */
package com.mobile.cloudcubic.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.SignActivity;
import com.mobile.cloudcubic.event.entity.SignModel;
import com.mobile.cloudcubic.information.adapter.KnowLedgeAdapter;
import com.mobile.cloudcubic.information.entity.FianFlowingWater;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识问答、知识收藏列表
 */
public class QuizKnowLedgeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TabAdvanced.onTabCick {

    private ListView gencenter_list;//列表控件

    private Button gosign_btn;//签到按钮

    private LinearLayout sign_ll;//签到模块
    private TextView daynum;//几天

    /**
     * Rows shown by the adapter; knowledgeBind only appends to it and listClear is the only place
     * it is emptied.
     */
    private List<FianFlowingWater> fian;
    /**
     * Page number sent as pageindex; tab switches and pull-down refresh set it back to 1.
     */
    private int page_index = 1;
    private final int page_size = 20;

    private String title;
    /**
     * Labels for the left, center and right tabs, read from the bundle and passed to
     * tabBtn.setContent.
     */
    private String left, center, right;

    //数据适配器
    private KnowLedgeAdapter adapter;

    //下拉加载的控件
    private PullToRefreshScrollView mScrollView;

    //搜索控件
    private SearchView searchView;
    //tab切换控件
    private TabAdvanced tabBtn;
    //当前选中的tab下标
    private int generalIndex = 0;
    private String url;//保存请求地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The "data" bundle and its "title" must be present: getBundleExtra returns null when the
        // extra is missing, and a null title makes every later title.equals call throw
        // NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("data");
        title = bundle.getString("title");
        left = bundle.getString("left");
        center = bundle.getString("center");
        right = bundle.getString("right");
        searchView = findViewById(R.id.search_view);
        tabBtn = findViewById(R.id.tabBtn_view);
        gencenter_list = findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        tabBtn.setContent(left,center,right);
        setTitleContent(title);

        //初始化工作
        fian = new ArrayList<FianFlowingWater>();
        adapter = new KnowLedgeAdapter(this, fian, R.layout.mation_quizknowledge_item);
        //将适配器添加到当前列表控件中显示
        gencenter_list.setAdapter(adapter);
        // Collection mode sends no list request here; onResume, which always follows onCreate,
        // loads it instead.
        if (title.equals("知识收藏")){
            searchView.setVisibility(View.GONE);
            tabBtn.setVisibility(View.GONE);
            url = "/mobileHandle/users/collect.ashx?action=answerList";
        }else if (title.equals("知识问答")){
            // Utils.KNOW_LEDGE is a shared static flag: a value of 1 opens the right tab (index 2)
            // once and is reset to 0, so the next launch starts on the left tab.
            if (Utils.KNOW_LEDGE == 1){
                Utils.KNOW_LEDGE = 0;
                tabBtn.setStyle(2);
                generalIndex = 2;
            }
            setOperationImage(R.mipmap.icon_all_add);
            searchView.setHintImage(R.drawable.serach3);
            searchView.setHint("请输入要搜索的关键字");
            // The query ends with "tabIndex=", so pageData and searchPageData append the tab index
            // directly after it.
            url = "/mobileHandle/users/QAhandler.ashx?action=newquestionlist&byApp=Android&tabIndex=";
            sign_ll = findViewById(R.id.sign_ll);
            sign_ll.setVisibility(View.VISIBLE);
            daynum = findViewById(R.id.daynum);
            gosign_btn = findViewById(R.id.gosign_btn);
            gosign_btn.setOnClickListener(this);
            // The sign-in info and the first page of the current tab are requested together;
            // either reply may come first because onSuccess dispatches by tag.
            signgetinfo();
            pageData(url, generalIndex, page_size, page_index);
        }

        gencenter_list.setOnItemClickListener(this);

        //初始化下拉组件
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down and pull-up gestures on the scroll view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search text and the list, then reloads page 1 of the
                // selected tab.
                initData(generalIndex);//刷新数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up only ends the refresh indicator; no further page is requested.
                mScrollView.onRefreshComplete();
            }
        });

        //搜索控件声明
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                // The old rows are dropped first, because knowledgeBind appends the search results
                // to whatever fian holds.
                listClear();
                searchPageData(url, generalIndex, page_size, page_index, keyword);
            }
        });

        tabBtn.setOnTabClick(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mation_quizknowledge_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The add button acts only in question mode: a visitor for whom Utils.isUser is false goes
        // to the login screen with Utils.loginError set to 5, a signed-in user goes to
        // KnowCreateActivity.
        if (title.equals("知识问答")){
            if (!Utils.isUser(this)) {
                Utils.loginError = 5;
                Intent mintent = new Intent(this, DecorateLoginActivity.class);
                startActivity(mintent);
            } else {
                Intent intent = new Intent(this, KnowCreateActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected String setTitleString() {
        // The title is set through setTitleContent in onCreate, so no title string is given here.
        return null;
    }

    @Override
    public void onSuccess(String resUrl, int count) {
        // Both callbacks hide the loading dialog and end any pull-to-refresh animation before
        // handling the reply.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Tag 355 comes from pageData and searchPageData, 357 from signgetinfo; a reply with any
        // other tag is ignored.
        if (count == 355) {//知识问答列表
            knowledgeBind(resUrl);
        } else if (count == 357) {//签到
            signBind(resUrl);
        }
    }

    @Override
    public void onFailure(Object error, int count) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In question mode only the sign-in count is fetched again on resume; the question list
        // keeps its rows.
        if (title.equals("知识问答")){
            signgetinfo();
        }
        // Collection mode clears and reloads its whole list on every resume, which also gives its
        // first load after onCreate.
        if (title.equals("知识收藏")){
            listClear();
            pageData(url, generalIndex, page_size, page_index);
        }
    }

    private void listClear() {
        fian.clear();
        // The adapter is told right away so the list view does not keep drawing rows that were
        // removed.
        adapter.notifyDataSetChanged();
    }

    /**
     * selectType is the tab index; the caller passes generalIndex so the reload stays on the
     * current tab.
     */
    private void initData(int selectType) {
        searchView.setClear();
        listClear();
        page_index = 1;
        pageData(url, selectType, page_size, page_index);
        if (title.equals("知识问答")) {
            signgetinfo();
        }
    }


    /**
     * 调用部分
     */
    //请求列表数据
    private void pageData(String url, int selectType, int page_size, int page_index) {
        // Collection mode sends url unchanged, so selectType, page_size and page_index have no
        // effect there. In question mode, tab 2 on page 1 gives
        // "...tabIndex=2&pageSize=20&pageindex=1".
        setLoadingDiaLog(true);
        if (title.equals("知识收藏")){
            _Volley().volleyRequest_GET(url, 355, this);
        }else{
            _Volley().volleyRequest_GET(url + selectType + "&pageSize=" + page_size + "&pageindex=" + page_index, 355, this);
        }
    }

    //获取签到数据
    private void signgetinfo() {
        // The request goes out only for a signed-in user; otherwise no request is sent and daynum
        // keeps its current text.
        if (Utils.isUser(this)) {
            setLoadingDiaLog(true);
            String mution_id = "/mobileHandle/active/activesign.ashx?action=signListNew";
            _Volley().volleyRequest_GET(mution_id, 357, this);
        }
    }

    /**
     * 数据解析
     */
    //解析签到数据
    public void signBind(String result) {
        // Runs only on a 200 status. yearMonth must contain "-" with at least two parts, or
        // indexing dateParts[1] throws.
        JSONObject jb = Utils.jsonIsTrue(result);
        SignModel signmodel = new SignModel();
        if (jb.getIntValue("status") == 200) {
            JSONObject dataobj = JSON.parseObject(jb.getString("data"));
            // signDayNum is the only value shown on screen, through daynum below.
            signmodel.setlxsignDayNum(dataobj.getString("signDayNum"));//获取连续签到天数
            String rq_Str = new String(dataobj.getString("yearMonth"));
            String[] dateParts = rq_Str.split("-");
            signmodel.setyear(dateParts[0]);
            signmodel.setMonth(dateParts[1]);
            JSONArray resobj = dataobj.getJSONArray("rows");
            ArrayList<String> rows = new ArrayList<String>();
            if (resobj != null && resobj.size() > 0) {
                for (int i = 0; i < resobj.size(); i++) {
                    // Each row is parsed again from its string form, and a row that parses to null
                    // is skipped, so rows may hold fewer entries than the array.
                    JSONObject auditobj = JSON.parseObject(resobj.get(i).toString());
                    if (auditobj != null) {
                        String signrow = auditobj.getString("signData");
                        rows.add(signrow);
                    }
                }
            }
            signmodel.setrows(rows);
            daynum.setText("" + signmodel.getsignDayNum());
        }
    }

    /**
     * 知识问答列表解析
     * @param result
     */
    private void knowledgeBind(String result) {
        JSONObject josb = Utils.jsonIsTrue(result);
        // On any other status the server's "msg" is shown in an alert and fian is left unchanged.
        if (josb.getIntValue("status") == 200) {
            // A missing or empty "question" array adds nothing, but the adapter is still notified
            // below.
            JSONArray array = josb.getJSONArray("question");
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    if (object != null) {
                        int id = object.getIntValue("id");
                        String title = object.getString("questiontitle");
                        String content = object.getString("questionpic");
                        String time = object.getString("fromnow");
                        String checkcount = object.getString("checkcount");
                        String responsecount = object.getString("replycount");
                        String bonus = object.getString("point");
                        String questionstate = object.getString("state");
                        String from = object.getString("createby");
                        String user_id = object.getString("loginuserid");
                        String lables = object.getString("labels");
                        String nickname = object.getString("nickname");
                        String nturalname = object.getString("Avatars");
                        String img_url = object.getString("img_src");
                        String questiontime = object.getString("addtime");
                        // The JSON values go into the constructor in its own argument order; the
                        // local title here shadows the activity's title field.
                        FianFlowingWater fianFlowingWater = new FianFlowingWater(id, title, content, time, checkcount, responsecount, bonus, questionstate,from,user_id, img_url,questiontime,lables,nickname,nturalname);
                        // Rows are appended, so a request sent without listClear first would show
                        // the new rows after the old ones.
                        fian.add(fianFlowingWater);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, josb.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (title.equals("知识问答")){
            //当前listview的点击事件,弹出详情
            FianFlowingWater info = fian.get(position);
            Intent intent = new Intent(this, KnowLedgeActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("id", info.getId());
            bundle1.putString("title", "知识问答");
            intent.putExtra("data", bundle1);
            startActivity(intent);
        }else if (title.equals("知识收藏")){
            // Collection items open the same detail screen with the same "知识问答" title and the
            // item's id.
            FianFlowingWater info = fian.get(position);
            Intent intent = new Intent(this, KnowLedgeActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("id", info.getId());
            bundle1.putString("title", "知识问答");
            intent.putExtra("data", bundle1);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn:
                finish();
                break;
            case R.id.gosign_btn: {//签到
                // Signing in needs a user session: without one the login screen opens with
                // Utils.loginError set to 5, otherwise SignActivity opens.
                if (!Utils.isUser(this)) {
                    Utils.loginError = 5;
                    Intent intent = new Intent(this, DecorateLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, SignActivity.class);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * 搜索列表数据请求数据接口
     */
    private void searchPageData(String url, int selectTpye, int page_size, int page_index, String key) {
        setLoadingDiaLog(true);
        // Search replies also use tag 355, so they go through knowledgeBind like normal list
        // pages.
        _Volley().volleyRequest_GET(url + selectTpye + "&pageSize=" + page_size + "&pageindex=" + page_index + key, 355, this);
    }

    @Override
    public void tabLeft() {
        // Each tab handler stores its index (left 0, center 1, right 2), resets to page 1, clears
        // the list and requests that tab; unlike pull-down, it leaves the search text as it is.
        generalIndex = 0;
        page_index = 1;
        listClear();
        pageData(url, generalIndex, page_size, page_index);
    }

    @Override
    public void tabCenter() {
        generalIndex = 1;
        page_index = 1;
        listClear();
        pageData(url, generalIndex, page_size, page_index);
    }

    @Override
    public void tabRight() {
        generalIndex = 2;
        page_index = 1;
        listClear();
        pageData(url, generalIndex, page_size, page_index);
    }
}
