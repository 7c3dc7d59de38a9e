/*
 * Runs the full-text search screen. It loads the list of searchable modules from the server and
 * lets the user pick one or switch to a search for decoration companies. It then sends the typed
 * keyword to the matching endpoint. All requests go through HttpClientManager with action code 355
 * for the module list and 732 for a search, and the replies come back to onSuccess or onFailure
 * here. For a 732 reply, the current text of samllarch_tx decides which binder parses the rows,
 * which adapter the result list gets and where a tapped row leads. A search starts from the
 * keyboard's search action or from a tapped history suggestion; both save the keyword to
 * SharedPreferences history and clear all four result lists before the request.
 */
package com.mobile.cloudcubic.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.adapter.DecoComAdapter;
import com.mobile.cloudcubic.home.adapter.HomeSearchAdapter;
import com.mobile.cloudcubic.home.coordination.SignListActivity;
import com.mobile.cloudcubic.home.customer.CustomerDetailsActivity;
import com.mobile.cloudcubic.home.customer.CustomerGenearActivity;
import com.mobile.cloudcubic.home.entity.Customer;
import com.mobile.cloudcubic.home.entity.Notice;
import com.mobile.cloudcubic.home.entity.ProjectGen;
import com.mobile.cloudcubic.home.finance.NoticeDetailsActivity;
import com.mobile.cloudcubic.home.finance.PettyCashActivity;
import com.mobile.cloudcubic.home.finance.ProjectPaymentActivity;
import com.mobile.cloudcubic.home.finance.RepairDetailsActivity;
import com.mobile.cloudcubic.home.finance.RevenueActivity;
import com.mobile.cloudcubic.home.finance.SettlementActivity;
import com.mobile.cloudcubic.home.listadapter.CustomerAdapter;
import com.mobile.cloudcubic.home.listadapter.NoticeAdapter;
import com.mobile.cloudcubic.home.listadapter.RepairAdapter;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.MaterialDistributionActivity;
import com.mobile.cloudcubic.home.material.afor.MaterialScienceListActivity;
import com.mobile.cloudcubic.home.project.IProjectActivity;
import com.mobile.cloudcubic.home.project.design.DesignSketchActivity;
import com.mobile.cloudcubic.home.project.quotebook.QuoteBookActivity;
import com.mobile.cloudcubic.home.push.decoration.CompanyDetailsActivity;
import com.mobile.cloudcubic.home.push.decoration.entity.mDecoCom;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全文搜索
 */
public class HomeSearchActivity extends BottomActivity implements View.OnClickListener,AdapterView.OnItemClickListener,HttpManagerIn {

    /**
     * Used both as the SharedPreferences file name and as the key inside it. The value is one
     * comma-joined string of past keywords, newest first, as written by saveSearchHistory and read
     * back by init.
     */
    public static final String SEARCH_HISTORY = "homesearch_history";
    private RelativeLayout home_search_rela;
    private TextView cancel_btn; // 取消
    private TextView eliminate_tx;// 删除 搜索历史
    private ImageView deleteText;
    private TextView samllarch_tx;//模块切换
    private TextView projecttx;//项目模块
    private TextView decocompanytx;//装修公司模块
    private LinearLayout Historyrecord_linear;
    private ImageView nocontent_img;// 没有内容显示图
    /**
     * gencentand_list shows the history suggestions from mSearchAutoAdapter. gencen_list shows
     * search results and gets a new adapter and click listener on every successful reply.
     * hometype_list holds the module picker rows.
     */
    private ListViewScroll gencentand_list,gencen_list,hometype_list;//gencen_list 全部搜索  hometype_list 模块
    private HomeSearchAdapter mSearchAutoAdapter;
    private EditText search_ed;
    private String keyWord;
    /**
     * Module search endpoint ending in moduleId=, so fId must be appended directly after it and
     * before the keyWords parameter.
     */
    private String url;
    private RelativeLayout triangle2_tx;
    private LinearLayout inittype_lin;//模块
    private View click_view;
    private ScrollView hometype_scr;
    private CoherentAdapter cohAdapter;
    /**
     * Modules parsed from the action-355 reply. CoherentAdapter holds this same list object, so
     * rows added later appear after notifyDataSetChanged.
     */
    private ArrayList<SearchType> searchType;
    /**
     * Id of the current module. It is set from the first module when the list arrives and again on
     * each module tap, and it fills the moduleId value of every non-company search.
     */
    private String fId ;
    /**
     * City from the launch bundle. isArea turns it into a prov or city query parameter, which is
     * used only by the company search.
     */
    private String city="";
    /**
     * Name of the module that CoherentAdapter draws in the highlight colour. The empty string
     * highlights no row, which is what the project tab sets.
     */
    private String bluetype="";
    /**
     * Result rows for each kind of search. Every search clears all four before its request and the
     * binders only append, so list positions line up with adapter rows when a row is tapped.
     */
    private ArrayList<mDecoCom> setStrat = new ArrayList<mDecoCom>();
    private List<Customer> customer = new ArrayList<>();//客户数据
    private List<ProjectGen> projectGen = new ArrayList<>();//维修数据
    private List<Notice> notice = new ArrayList<>();//付款通知数据
    /**
     * Star icons for the company row being parsed in Bind. A new five-slot array is built per row
     * and handed to that row's mDecoCom.
     */
    private int []ratingBar = null;
    /**
     * Screen width in pixels from DynamicView; every size in initViewSize is a fraction of it.
     */
    private int mScreenWidth;
    /**
     * Scratch values for Bind's star calculation, overwritten for each row: the raw score, the
     * count of whole stars and the leftover half.
     */
    private float isRathing, isRathingSum;//评分
    private int isRathingIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_home_search_main);
        searchType = new ArrayList<>();
        Bundle bundle = getIntent().getBundleExtra("data");
        // A launch without the data bundle shows a toast and closes before any view is set up.
        if(bundle==null){
            ToastUtils.showShortToast(this,"程序异常，请联系客服");
            finish();
            return;
        }
        // Any exception while reading the city is swallowed and the screen carries on.
        try {
            city = bundle.getString("city");
        }catch (Exception e){}
        mScreenWidth = DynamicView.dynamicWidth(this);
        // The adapter is created here around the still-empty searchType list; initType fills that
        // list and attaches the adapter once the reply arrives.
        cohAdapter= new CoherentAdapter(HomeSearchActivity.this,searchType,R.layout.home_home_search_text_item);
        url ="/mobileHandle/users/indexsearch.ashx?action=search&moduleId=";
        // Order matters: initView finds every view the later steps touch, and init creates
        // mSearchAutoAdapter, which the watcher from initEdit and the search action from select
        // both call.
        initView();
        initViewSize();
        initEdit();
        init();
        select();
        // Asks for the module list under action 355. The reply fills searchType and sets the
        // default module, so fId is only set after it arrives or after a module is tapped.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/indexsearch.ashx?action=getModule", 355, this);
    }

    @Override
    public void onSuccess(String data,int action) {
        // Both branches first check the status field of the parsed reply: 200 means success, and
        // any other value shows the server's msg in a dialog.
        if(action==355){
            JSONObject objJSON = Utils.jsonIsTrue(data);
            if(objJSON.getIntValue("status")==200){
                initType(data);
            }else{
                DialogBox.alert(this,objJSON.getString("msg"));
            }
        }else if(action==732){
            JSONObject objJSON = Utils.jsonIsTrue(data);
            if(objJSON.getIntValue("status")==200){
                gencen_list.setVisibility(View.VISIBLE);
                // The label shown now, not anything saved with the request, picks the parser, so
                // it must still name the searched module when the reply arrives. For example, a
                // label of 装修公司 goes to Bind, 维修基金 to repairBind and 付款通知 to noticeBind. Any other
                // module name goes to ProjectBind.
                if(samllarch_tx.getText().toString().equals("装修公司")){
                    Bind(data);
                }else if(samllarch_tx.getText().toString().equals("维修基金")) {
                    repairBind(data);
                }else if(samllarch_tx.getText().toString().equals("付款通知")) {
                    noticeBind(data);
                }else{
                    ProjectBind(data);
                }
            }else{
                // A non-200 search hides the results and shows the company empty image for the
                // company label, or the project empty image for any module.
                gencen_list.setVisibility(View.GONE);
                if(!samllarch_tx.getText().toString().equals("装修公司")){
                    nocontent_img.setImageResource(R.drawable.no_search_project);
                }else{
                    nocontent_img.setImageResource(R.drawable.no_company);
                }
                nocontent_img.setVisibility(View.VISIBLE);
                DialogBox.alert(this,objJSON.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int action) {
        // Shared failure handling runs first. Then, for either action code, the results are hidden
        // and the same empty image as a failed search is shown, chosen by the current label.
        Config.setRequestFailure(this, error);
        gencen_list.setVisibility(View.GONE);
        if(!samllarch_tx.getText().toString().equals("装修公司")){
            nocontent_img.setImageBitmap(Utils.readBitMap(HomeSearchActivity.this, R.drawable.no_search_project));
        }else{
            nocontent_img.setImageBitmap(Utils.readBitMap(HomeSearchActivity.this, R.drawable.no_company));
        }
        nocontent_img.setVisibility(View.VISIBLE);
    }
    /**
     * Finds every view and registers this activity as the click listener; onClick then tells the
     * views apart by id.
     */
    void initView(){
        home_search_rela =(RelativeLayout)findViewById(R.id.home_search_rela);
        samllarch_tx = (TextView)findViewById(R.id.homesamllarch_tx2);
        cancel_btn= (TextView) findViewById(R.id.cancel_btn);
        eliminate_tx = (TextView)findViewById(R.id.eliminate_tx);
        projecttx =(TextView)findViewById(R.id.projecttx);
        decocompanytx=(TextView)findViewById(R.id.decocompanytx); //装修公司
        search_ed = (EditText)findViewById(R.id.search_ed);
        deleteText = (ImageView)findViewById(R.id.deleteText);
        Historyrecord_linear =(LinearLayout)findViewById(R.id.Historyrecord_linear);
        gencentand_list = (ListViewScroll)findViewById(R.id.gencenter_list);
        gencen_list =(ListViewScroll)findViewById(R.id.gencen_list);
        hometype_list = (ListViewScroll)findViewById(R.id.hometype_list);
        triangle2_tx = (RelativeLayout) findViewById(R.id.triangle2_tx);
        inittype_lin =(LinearLayout)findViewById(R.id.inittype_lin);
        click_view =findViewById(R.id.click_view);
        hometype_scr = (ScrollView)findViewById(R.id.hometype_scr);
        nocontent_img = (ImageView)findViewById(R.id.nocontent_img);
        // When Utils.ISSEARCH is 0 the company option is hidden, so only module search can be
        // chosen.
        if(Utils.ISSEARCH==0){
            decocompanytx.setVisibility(View.GONE);
        }
        click_view.setOnClickListener(this);
        projecttx.setOnClickListener(this);
        decocompanytx.setOnClickListener(this);
        triangle2_tx.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        eliminate_tx.setOnClickListener(this);
    }
    /**
     * Sizes are in pixels as fractions of the screen width. On a 1080-pixel screen the search bar
     * is 102 high (1080*0.095=102.6, truncated), with left padding 48, top and bottom 10 and right
     * 54. Cancel gets right padding 37, and the placeholder image is 1080 by 691
     * (1080*0.64+0.5=691.7, truncated).
     */
    void initViewSize(){
        SpannableString ss = new SpannableString("请输入客户姓名电话或项目地址");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(11,true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        search_ed.setHint(new SpannedString(ss));
        DynamicView.dynamicSizeRela(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (mScreenWidth * 0.095f), home_search_rela);
        DynamicView.dynamicPadding((int) (mScreenWidth * 0.045f), (int) (mScreenWidth * 0.01f), (int) (mScreenWidth * 0.05f), (int) (mScreenWidth * 0.01f), home_search_rela);
        DynamicView.dynamicPadding(0, 0, (int) (mScreenWidth * 0.035f), 0, cancel_btn);
        DynamicView.dynamicSizeRela(mScreenWidth, (int) (mScreenWidth * 0.64f + 0.5f), nocontent_img);
        nocontent_img.setImageBitmap(Utils.readBitMap(HomeSearchActivity.this, R.drawable.no_search));
    }
    // ListVIew 设置Adapter
    private void init() {
        // Builds a fresh suggestion adapter on each call, so the clear-text click can call init
        // again to reset the suggestions and recheck the history visibility.
        mSearchAutoAdapter = new HomeSearchAdapter(this,11);
        gencentand_list.setAdapter(mSearchAutoAdapter);
        String longhistory = getSharedPreferences(SEARCH_HISTORY, Activity.MODE_PRIVATE).getString(SEARCH_HISTORY, "");
        // String.split drops trailing empty strings, so a stored "a,b," gives [a,b], while an
        // empty store gives a single empty string. The loop leaves the last piece in
        // Historystring, and an empty result hides the history block and shows the placeholder
        // instead.
        String[] splitStr = longhistory.split(",");
        String Historystring="";
        for (int i = 0; i < splitStr.length; i++) {
            Historystring = splitStr[i];
        }
        if (Historystring.equals("")) {
            Historyrecord_linear.setVisibility(View.GONE);
            nocontent_img.setVisibility(View.VISIBLE);
        }else{
            Historyrecord_linear.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
        }
        // Tapping a suggestion runs the same search as the keyboard action. It fills the box,
        // saves the history, hides the history block, clears the old results, refreshes the
        // suggestions and requests with action 732.
        gencentand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) mSearchAutoAdapter.getItem(position);
                search_ed.setText(item);
                keyWord = item;
                saveSearchHistory();
                Historyrecord_linear.setVisibility(View.GONE);
                 setStrat.clear();
                 customer.clear();
                 projectGen.clear();
                notice.clear();
                mSearchAutoAdapter.initSearchHistory();
                mSearchAutoAdapter.performFiltering();
                String text="";
                if(samllarch_tx.getText().toString().equals("装修公司")){
                    // A company search uses its own endpoint with the encoded box text, the
                    // province or city parameter from isArea and empty x and y. A module search
                    // builds on url with fId and the encoded keyword.
                    text ="/mobileHandle/company/company.ashx?action=list&keyword="+encodeParam(search_ed.getText().toString())+isArea(city)+"&x=&y=";
                }else{
                    text = url+fId+"&keyWords="+encodeParam(keyWord);
                }
                // pageSize=100 is appended to either URL, so a single request returns the whole
                // result set that the binders show.
                HttpClientManager.getInstance().volleyRequest_GET(text+"&pageSize=100", 732, HomeSearchActivity.this);
            }
        });
    }
    // 搜索框绑定事件 搜索框数据
    private void initEdit(){
        // Every text change re-filters the suggestions. afterTextChanged shows the clear icon only
        // while the box holds text, so emptying the box by hand hides it again.
        search_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSearchAutoAdapter.performFiltering();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    deleteText.setVisibility(View.GONE);
                } else {
                    deleteText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    //搜索框 搜索关联
    public void select(){
        //按下搜索键时保存搜索历史
        search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
                // Only the IME search action starts a search, and only when the box holds text.
                // Returning false leaves the event unconsumed, so the editor's own handling still
                // runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if(search_ed.getText().toString()!=null && !search_ed.getText().toString().equals("")){
                        // The keyboard closes first. The history is then saved straight from the
                        // box text, which keyWord also takes a few steps later, so both hold the
                        // same string.
                        closeInputMethod();
                        saveSearchHistory();
                        // Old rows must be cleared here because each binder appends to its list
                        // rather than replacing it; skipping this would mix the previous search's
                        // rows into the new list.
                        setStrat.clear();
                        customer.clear();
                        projectGen.clear();
                        notice.clear();
                        Historyrecord_linear.setVisibility(View.GONE);
                        nocontent_img.setVisibility(View.GONE);
                        mSearchAutoAdapter.initSearchHistory();
                        mSearchAutoAdapter.performFiltering();
                        keyWord = search_ed.getText().toString();
                        String text="";
                        if(samllarch_tx.getText().toString().equals("装修公司")){
                            text ="/mobileHandle/company/company.ashx?action=list&keyword="+encodeParam(search_ed.getText().toString())+isArea(city)+"&x=&y=";
                        }else{
                            text = url+fId+"&keyWords="+encodeParam(keyWord);
                        }
                        HttpClientManager.getInstance().volleyRequest_GET(text+"&pageSize=100", 732, HomeSearchActivity.this);
                    }
                }
                return false;
            }
        });
    }
    //按返回键时关闭布局
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one layer at a time: first an open module picker, then a visible result
        // list, which brings the history back, and only then the screen itself. Because super is
        // skipped for the back key, the default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(inittype_lin.getVisibility()==View.VISIBLE) {
                inittype_lin.setVisibility(View.GONE);
            }else{
                if(gencen_list.getVisibility()==View.VISIBLE){
                    gencen_list.setVisibility(View.GONE);
                    Historyrecord_linear.setVisibility(View.VISIBLE);
                }else{
                    finish();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Removes every 全 from the city, then returns a prov parameter for the four municipalities
     * named here and a city parameter for anything else. For example, 全上海 gives &prov=上海, and a
     * plain city name gives &city= followed by that name.
     */
    private String isArea(String cit){
        String text="";
        if(cit.replace("全","").equals("北京") || cit.replace("全","").equals("天津") || cit.replace("全","").equals("上海") || cit.replace("全","").equals("重庆")){
            text = "&prov="+cit.replace("全","");
        }else{
            text = "&city="+cit.replace("全","");
        }
        return text;
    }
    /**
     * Reads data.rows from the module reply into searchType. The first module becomes the default
     * by setting fId and the label; with no rows both keep their old values. The adapter and the
     * item listener are attached only here, after the list is filled.
     */
    void initType(String data){
        JSONObject objJSONS = JSON.parseObject(data);
        JSONObject objJSON = JSON.parseObject(objJSONS.getString("data"));
        JSONArray json = JSON.parseArray(objJSON.getString("rows"));
        if (null != json && json.size() > 0) {
            for (int i = 0; i < json.size(); i++) {
                // Each row is parsed again from its string form, and a row that parses to null is
                // skipped.
                JSONObject obj = JSON.parseObject(json.get(i).toString());
                if(null!=obj){
                    String id = obj.getString("id");
                    String name = obj.getString("name");
                    SearchType stype = new SearchType(id,name);
                    searchType.add(stype);
                }
            }
        }
        if(searchType.size()>0){
            fId = searchType.get(0).getId();
            samllarch_tx.setText(searchType.get(0).getName());
        }
        cohAdapter.notifyDataSetChanged();
        hometype_list.setAdapter(cohAdapter);
        hometype_list.setOnItemClickListener(this);
    }
    /**
     * Parses project and customer rows into Customer objects. Only the id, project name, image,
     * client name, mobile and iscloud are filled, and empty strings go in for the other fields.
     * Rows are appended to the cleared customer list, a new CustomerAdapter also receives keyWord,
     * and a tap passes the row position to searchIntent.
     */
    public void ProjectBind(String data) {
        JSONObject objJSONS = JSON.parseObject(data);
        JSONObject objJSON = JSON.parseObject(objJSONS.getString("data"));
        JSONArray json = JSON.parseArray(objJSON.getString("rows"));
        if (null != json && json.size() > 0) {
            for (int i = 0; i < json.size(); i++) {
                JSONObject obj = JSON.parseObject(json.get(i).toString());
                if(null!=obj){
                    int projectId = obj.getIntValue("projectId");//项目ID
                    String imgPath = obj.getString("imgPath");//项目图片
                    String projectName = obj.getString("projectName");//项目名称
                    String clientName = obj.getString("clientName");//客户姓名
                    String contactMobile = obj.getString("contactMobile");//客户电话
                    int iscloud=obj.getIntValue("iscloud");
                    Customer cue = new Customer(projectId, projectName, "", "", "", "", "", imgPath, "", "", clientName, contactMobile, "",iscloud,"");
                    customer.add(cue);
                }
            }
        }
        // Even with status 200, an empty row list hides the results and shows the project
        // placeholder.
        if (customer.size() == 0) {
            gencen_list.setVisibility(View.GONE);
            nocontent_img.setImageBitmap(Utils.readBitMap(HomeSearchActivity.this, R.drawable.no_search_project));
            nocontent_img.setVisibility(View.VISIBLE);
        } else {
            gencen_list.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
        }
        gencen_list.setAdapter(new CustomerAdapter(HomeSearchActivity.this,customer,R.layout.home_all_modularlist_item,3,keyWord));
        gencen_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchIntent(position);
            }
        });
    }
    // 每个模块点击跳转
    void searchIntent(int position){
        // position indexes customer directly, which holds because ProjectBind bound this same list
        // to the tapped adapter.
        Customer cue = customer.get(position);
        String samlltext = samllarch_tx.getText().toString();
        if(samlltext.equals("我的佣金")){
            Intent intent = new Intent(this, CustomerDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "客户详情");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 2);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("我要跟单")){
            Intent intent = new Intent(this,CustomerGenearActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "客户详情");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 2);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("我的客户(推送)")){
            Intent intent = new Intent(this, CustomerDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "客户详情");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 1);
            bundle.putInt("iscloud", cue.getIscloud());
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("我的客户(客户)")) {
            Intent intent = new Intent(this,CustomerGenearActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "客户详情");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 3);
            // number is passed as the string "0", unlike the int extras used elsewhere.
            bundle.putString("number", "0");
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("在建项目")){
        }else if(samlltext.equals("客户报备")){
            Intent intent = new Intent(this,CustomerGenearActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "客户详情");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 2);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("概预算")){
            Intent intent = new Intent(this, QuoteBookActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", cue.getProjectId());
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("派工管理")){
        }else if(samlltext.equals("我的工地")){
            Intent intent = new Intent(this,IProjectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "项目详情");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 1);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("施工进度")){
        }else if(samlltext.equals("在线验收")){
        }else if(samlltext.equals("工地评分")){
        }else if(samlltext.equals("工地签到")){
            Intent intent = new Intent(this, SignListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "签到列表");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 1);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("巡检奖罚")){
        }else if(samlltext.equals("设计方案")){
            Intent intent = new Intent(this, DesignSketchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", cue.getProjectId());
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("项目材料")){
            Intent intent = new Intent(this, BillOfMaterialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "项目材料");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 3);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("材料申购")){
            Intent intent = new Intent(this, MaterialDistributionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "材料申购");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 2);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("材料配送")){
            Intent intent = new Intent(this, MaterialDistributionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "材料配送");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 1);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("甲供材料")) {
            Intent intent = new Intent(this, MaterialScienceListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "材料列表");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 1);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("业务提成")){
            Intent intent = new Intent(this, CustomerDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "客户详情");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 2);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("项目付款")){
            Intent intent = new Intent(this, ProjectPaymentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "付款详情");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 1);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("项目备用金")){
            Intent intent = new Intent(this, PettyCashActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", cue.getProjectId());
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("材料费用")){
            Intent intent = new Intent(this, BillOfMaterialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "材料清单");
            bundle.putInt("id", cue.getProjectId());
            bundle.putInt("num", 1);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }else if(samlltext.equals("财务流水")){
            // getIntValue returns 0 when projectId is absent or zero; such a row gets an alert
            // instead of opening the revenue page.
            if(cue.getProjectId()==0){
                DialogBox.alert(this,"没有详情可查看");
            }else{
                Intent intent = new Intent(this, RevenueActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", cue.getProjectId());
                // This branch passes posinum rather than num.
                bundle.putInt("posinum", 1);
                intent.putExtra("data", bundle);
                startActivity(intent);
            }
        }else if(samlltext.equals("项目结算")){
            Intent intent = new Intent(this, SettlementActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", cue.getProjectId());
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }
    /**
     * Turns maintenance-fund rows into ProjectGen objects. The constructor arguments follow
     * ProjectGen's order, not the JSON field order, so keep them in step with that class. A tapped
     * row opens RepairDetailsActivity with that row's ID and state.
     */
    private void repairBind(String data) {
        JSONObject objJSON = JSON.parseObject(JSON.parseObject(data).getString("data"));
        // Unlike the other binders, rows are taken straight from the parsed object as a JSONArray
        // instead of being parsed again from a string.
        JSONArray json = objJSON.getJSONArray("rows");
        if (null != json && json.size() > 0) {
            for (int i = 0; i < json.size(); i++) {
                JSONObject obj = JSON.parseObject(json.get(i).toString());
                if(null!=obj){
                    int IDs = obj.getIntValue("ID");
                    String maintainPrices = obj.getString("maintainPrice");
                    String usedAmounts = obj.getString("usedAmount");
                    String duesAmounts = obj.getString("duesAmount");
                    String imgPaths = obj.getString("imgPath");
                    String projectNames = obj.getString("projectName");
                    String companynames = obj.getString("companyname");
                    String propertyNames = obj.getString("propertyName");
                    String floorCodes = obj.getString("floorCode");
                    String roomCodes = obj.getString("roomCode");
                    String isRefunds = obj.getString("isRefund");
                    String states = obj.getString("state");
                    ProjectGen pj = new ProjectGen(projectNames,propertyNames,floorCodes,roomCodes,imgPaths,companynames,IDs,maintainPrices,usedAmounts,duesAmounts,isRefunds,states);
                    projectGen.add(pj);
                }
            }
        }
        if (projectGen.size() == 0) {
            gencen_list.setVisibility(View.GONE);
            nocontent_img.setImageBitmap(Utils.readBitMap(HomeSearchActivity.this, R.drawable.no_search_project));
            nocontent_img.setVisibility(View.VISIBLE);
        } else {
            gencen_list.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
        }
        gencen_list.setAdapter(new RepairAdapter(this, projectGen,R.layout.home_all_modularlist_item));
        gencen_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProjectGen pord = projectGen.get(position);
                Intent intent = new Intent(HomeSearchActivity.this, RepairDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", pord.getID());
                bundle.putString("state", pord.getState());
                intent.putExtra("data", bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * Turns payment-notice rows into Notice objects. totalCount from the reply is written into the
     * static Utils.TOTALCOUNT, replacing the value held there before.
     */
    private void noticeBind(String data) {
        JSONObject objJSONS = JSON.parseObject(data);
        JSONObject obj = JSON.parseObject(objJSONS.getString("data"));
        Utils.TOTALCOUNT = obj.getIntValue("totalCount");
        JSONArray json = obj.getJSONArray("rows");
        if (null != json && json.size() > 0) {
            for (int i = 0; i < json.size(); i++) {
                JSONObject obje = JSON.parseObject(json.get(i).toString());
                if(null!=obje){
                    int id= obje.getIntValue("id");
                    int pid= obje.getIntValue("pID");
                    String projectname= obje.getString("projectname");
                    String addmoney= obje.getString("addmoney");
                    int skqsid = obje.getIntValue("skqsid");
                    String skqs= obje.getString("skqs");
                    int ishandle = obje.getIntValue("ishandle");
                    String imgPath = obje.getString("imgPath");
                    String createTime= obje.getString("createTime");
                    Notice not = new Notice(id,pid,projectname,addmoney,skqsid,skqs,ishandle,imgPath,createTime);
                    notice.add(not);
                }
            }
        }
        if (notice.size() == 0) {
            gencen_list.setVisibility(View.GONE);
            nocontent_img.setImageBitmap(Utils.readBitMap(HomeSearchActivity.this, R.drawable.no_search_project));
            nocontent_img.setVisibility(View.VISIBLE);
        } else {
            gencen_list.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
        }
        // Notices use their own row layout, item1, unlike the shared layout of the project and
        // repair lists.
        gencen_list.setAdapter(new NoticeAdapter(this, notice,R.layout.home_all_modularlist_item1));
        gencen_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Notice notice_s = notice.get(position);
                Intent intent = new Intent(HomeSearchActivity.this, NoticeDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "付款明细");
                // The notice's skqsid is sent as dataid, its pID as pid and its own id as cwId,
                // together with a fixed num of 1.
                bundle.putInt("dataid", notice_s.getSkqsid());
                bundle.putInt("pid", notice_s.getpID());
                bundle.putInt("cwId", notice_s.getId());
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * Parses company rows into mDecoCom objects, each with a five-icon star row. The empty check
     * runs here so the placeholder shows at once, while the adapter binding is deferred to
     * fillData.
     */
    public void Bind(String data) {
        JSONObject objJSONS = JSON.parseObject(data);
        JSONObject objJSON = JSON.parseObject(objJSONS.getString("data"));
        JSONArray json = JSON.parseArray(objJSON.getString("rows"));
        if (null != json && json.size() > 0) {
            for (int i = 0; i < json.size(); i++) {
                JSONObject obj = JSON.parseObject(json.get(i).toString());
                if(null!=obj){
                    int id = obj.getIntValue("id");
                    String companyName = obj.getString("companyName");
                    String logo = obj.getString("logo");
                    int user_level = obj.getIntValue("user_level");
                    int isopencloudserver = obj.getIntValue("isopencloudserver");
                    String x = obj.getString("x");
                    String y = obj.getString("y");
                    String distance = obj.getString("distance");
                    String complaintmobile = obj.getString("complaintmobile");
                    String tc = obj.getString("tc");
                    // The score is read with getIntValue, so any fraction is lost before the star
                    // maths and the float only holds whole numbers.
                    float avgScore = obj.getIntValue("avgscore");
                    isRathingSum = avgScore;
                    // Scores are out of 10 and stars out of 5. The cast applies to avgScore before
                    // the division, so this is integer division: a score of 7 gives 3 whole stars,
                    // and isRathing = 3.5 - 3 = 0.5 marks a half star. A score of 8 gives 4 whole
                    // stars and 0 left over.
                    isRathingIndex = (int) avgScore / 2;
                    isRathing = isRathingSum / 2 - isRathingIndex;
                    ratingBar = new int[5];
                    // Whole stars fill the first slots. The first slot after them gets the half
                    // icon if a half is left over, and zeroing isRathing limits this to one half
                    // icon. The remaining slots are empty, so a score of 7 yields full, full,
                    // full, half, empty.
                    for (int j = 0; j < 5; j++) {
                        if (j < isRathingIndex) {
                            ratingBar[j] = R.drawable.icon_comment_sel;
                        } else if (isRathing != 0) {
                            isRathing = 0;
                            ratingBar[j] = R.drawable.icon_comment_sel2;
                        } else {
                            ratingBar[j] = R.drawable.icon_comment_nor;
                        }
                    }
                    int commentCount = obj.getIntValue("commentCount");
                    mDecoCom pord = new mDecoCom(id, companyName, logo, user_level, isopencloudserver, x, y, distance, complaintmobile, tc, isRathingIndex, commentCount, ratingBar);
                    setStrat.add(pord);
                }
            }
        }
        if (setStrat.size() == 0) {
            gencen_list.setVisibility(View.GONE);
            nocontent_img.setImageBitmap(Utils.readBitMap(HomeSearchActivity.this, R.drawable.no_company));
            nocontent_img.setVisibility(View.VISIBLE);
        } else {
            gencen_list.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
        }
        // Row binding happens later, when the task in fillData posts its message to handler.
        fillData();
    }
    //  数据绑定
    private void fillData() {
        // The task does no background work. Its onPostExecute runs on the main thread and sends
        // message 291, so the company adapter is set on a later main-looper pass rather than
        // inside onSuccess.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(Void result) {
                handler.sendMessage(handler.obtainMessage(291));
                super.onPostExecute(result);
            }
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
    }
    //  接收获取消息
    private Handler handler = new Handler() {
        // Handles only message 291. It binds setStrat and keyWord to a new DecoComAdapter, and a
        // tapped row opens CompanyDetailsActivity with that company's id and its x and y strings.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    gencen_list.setAdapter(new DecoComAdapter(HomeSearchActivity.this, setStrat, R.layout.home_push_decoration_decompany_item,keyWord));
                    gencen_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mDecoCom pord = setStrat.get(position);
                            Intent intent = new Intent(HomeSearchActivity.this, CompanyDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", pord.getId());
                            bundle.putString("x", pord.getX());
                            bundle.putString("y", pord.getY());
                            intent.putExtra("data", bundle);
                            startActivity(intent);
                        }
                    });
                    break;
            }
        }
    };

    //关闭软键盘
    private void closeInputMethod() {
        // Hides the keyboard for the search box's window only when the input method reports itself
        // active. HIDE_NOT_ALWAYS does not hide a keyboard that was forced open.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(search_ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    //  保存搜索历史记录
    private void saveSearchHistory(){
        // Trims the box text and returns without saving when nothing is left.
        String text = search_ed.getText().toString().trim();
        if(text.length()<1 || text.equals("")){
            return;
        }
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,Activity.MODE_PRIVATE);
        String longhistory = sp.getString(SEARCH_HISTORY, "");
        // Moves the keyword to the front and removes its first earlier copy. For example, stored
        // "a,b," with text b splits to [a,b]; b at index 1 is removed and re-added first, and
        // "b,a," is saved. The code sets no limit on the number of entries.
        String[] savedHistory = longhistory.split(",");
        List<String> historyArray = new ArrayList<String>(
                Arrays.asList(savedHistory));
        int num = -1;
        if(historyArray.size()>0){
            for(int i=0;i<historyArray.size();i++){
                if(text.equals(historyArray.get(i))){
                    num = i;
                    break;
                }
            }
            if(num>=0){
                historyArray.remove(num);
            }
            historyArray.add(0,text);
        }
        // Every entry is written with a trailing comma. Any empty pieces at the end of the stored
        // string are dropped again by split when it is read.
        if (historyArray.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < historyArray.size(); i++) {
                stringBuilder.append(historyArray.get(i) + ",");
            }
            // commit writes synchronously on the main thread; its boolean result is not checked.
            sp.edit().putString(SEARCH_HISTORY, stringBuilder.toString()).commit();
        } else {
            sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
        }
    }
    /**
     * Clears every key in the homesearch_history preferences file, not just the history entry; the
     * caller updates the views.
     */
    public void cleanHistory() {
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * URL-encodes a query value as UTF-8, so a space becomes + and non-ASCII text becomes
     * %-escaped bytes. The raw string is returned only if UTF-8 is reported unsupported.
     */
    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            // Clearing history hides the history block and shows the no_search placeholder in its
            // place.
            case R.id.eliminate_tx:
                Historyrecord_linear.setVisibility(View.GONE);
                nocontent_img.setVisibility(View.VISIBLE);
                nocontent_img.setImageBitmap(Utils.readBitMap(HomeSearchActivity.this, R.drawable.no_search));
                cleanHistory();
                break;
            // Clearing the box also hides the results and reruns init, which builds a new
            // suggestion adapter and rechecks whether any history is stored.
            case R.id.deleteText:
                search_ed.setText("");
                gencen_list.setVisibility(View.GONE);
                init();
                break;
            // The project tab marks itself active, greys the company option, resets bluetype so no
            // module is highlighted and shows the module list. samllarch_tx is left unchanged, so
            // a company label stays in force until a module row is tapped.
            case R.id.projecttx:
                projecttx.setBackgroundColor(getResources().getColor(R.color.wuse24));
                decocompanytx.setTextColor(getResources().getColor(R.color.wuse41));
                bluetype="";
                cohAdapter.notifyDataSetChanged();
                hometype_scr.setVisibility(View.VISIBLE);
                break;
            // The dimming view behind the picker closes the picker and itself when tapped.
            case R.id.click_view:
                inittype_lin.setVisibility(View.GONE);
                click_view.setVisibility(View.GONE);
                break;
            case R.id.triangle2_tx:    //点击模块切换
                // Opens the picker together with its dimming view when hidden, and otherwise hides
                // the picker.
                if( inittype_lin.getVisibility()==View.GONE){
                    inittype_lin.setVisibility(View.VISIBLE);
                    click_view.setVisibility(View.VISIBLE);
                }else{
                    inittype_lin.setVisibility(View.GONE);
                }
                break;
            // Choosing companies sets the label to 装修公司, which switches both the request URL and
            // the reply parser. fId is kept, so a later module tap can go back to module search.
            case R.id.decocompanytx:
                projecttx.setBackgroundColor(getResources().getColor(R.color.white));
                decocompanytx.setTextColor(getResources().getColor(R.color.wuse37));
                samllarch_tx.setText("装修公司");
                hometype_scr.setVisibility(View.GONE);
                inittype_lin.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A module tap makes that module current: the label, fId and bluetype change together, and
     * notifyDataSetChanged redraws the highlight. The picker closes, and the next search is sent
     * with the new moduleId.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SearchType stype = searchType.get(i);
        samllarch_tx.setText(stype.getName());
        inittype_lin.setVisibility(View.GONE);
        fId = stype.getId();
        bluetype = stype.getName();
        cohAdapter.notifyDataSetChanged();
    }
    //模块适配器
    private class CoherentAdapter extends BaseAdapter {
        /**
         * This is the same list object as searchType, so rows added there show after
         * notifyDataSetChanged.
         */
        private List<SearchType> cohe;// 文字
        private int resourceId;  //定义一个资源id，为了广泛 适配器接口
        private LayoutInflater inflater;
        public CoherentAdapter(Context context, List<SearchType> cohe, int resourceId){
            this.cohe = cohe;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return cohe.size();
        }
        @Override
        public Object getItem(int i) {
            return cohe.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses row views through a ViewHolder kept in the view tag. A row is drawn in the
            // highlight colour when its name equals bluetype, and in the normal colour otherwise.
            TextView text;
            SearchType adapterBeen = (SearchType) getItem(i);
            if (view == null) {
                view = inflater.inflate(resourceId,null);
                text = (TextView) view.findViewById(R.id.func_tx);
                view.setTag(new ViewHolder(text));
            } else {
                ViewHolder holder = (ViewHolder) view.getTag();
                text = holder.cohetitle_tx;
            }
            if(bluetype.equals(adapterBeen.getName())){
                text.setTextColor(getResources().getColor(R.color.wuse37));
            }else{
                text.setTextColor(getResources().getColor(R.color.wuse41));
            }
            text.setText(""+adapterBeen.getName());
            return view;
        }
        //创建ViewHolder类，对控件进行实例化
        class ViewHolder{
            TextView  cohetitle_tx;
            public ViewHolder(TextView cohetitle_tx){
                this.cohetitle_tx =cohetitle_tx;
            }
        }
    }
    //模块
    private class SearchType{
        /**
         * The module id is a string sent unchanged as the moduleId query value. The name is both
         * the label text and the value compared with bluetype and with the labels in searchIntent.
         */
        private String id;
        private String name;
        public String getId() {
            return id;
        }
        public String getName(){
            return name;
        }
        public SearchType(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
    @Override
    protected void onDestroy() {
        // Recycles the placeholder image's bitmap through Utils once the activity is being
        // destroyed.
        super.onDestroy();
        Utils.ImageViewRecycle(new ImageView[]{nocontent_img});
    }
}
