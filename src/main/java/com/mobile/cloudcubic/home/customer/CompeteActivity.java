/*
 * Shows a paged, searchable list of competitors, lets the user select several, and returns the
 * chosen ids and names to the caller. The extra "type" picks one of two server endpoints, and the
 * extra "competeId" gives a comma-separated list of ids to show as already selected. Every load
 * goes through the same paged GET with request code 355, whether it is the first page, a pull-down
 * refresh, a pull-up next page or a search. onSuccess rebuilds mCompete and the adapter.
 * onItemClick keeps comId and comName in step with each row's isSelect flag, and onIntentClick
 * joins both lists with commas and sets them as the activity result.
 */
package com.mobile.cloudcubic.home.customer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户-竞争对手选择页面
 */
public class CompeteActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2{

    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private ListViewScroll gencenter_list;

    private List<Compete> mCompete = new ArrayList<>();//竞争对手
    /**
     * Split from the "competeId" extra, so "3,7" becomes {"3","7"}. Each entry is blanked once it
     * has preselected a row. It stays null when the extra is missing or empty.
     */
    private String[] selectId;
    /**
     * Selected ids as strings, in the order they were selected. comName holds the matching names,
     * plus any name-only "无" entries that have no id here.
     */
    private List<String> comId = new ArrayList<>();
    private List<String> comName = new ArrayList<>();
    private String competeId = "";
    private String competeName = "";
    /**
     * Project id from the "data" bundle, used only in the type 0 URL. It stays 0 when the bundle
     * is absent.
     */
    private int id;
    private int cpId;
    /**
     * 0 selects the client-detail endpoint with projectid and 1 selects the client-add endpoint.
     * No other value assigns url.
     */
    private int type;
    private String url;

    /**
     * One-based page number sent with every request. It is reset to 1 by refresh and by search.
     */
    private int pageIndex = 1;
    /**
     * Query suffix appended to url, empty until the first search. It is kept across refresh and
     * paging, so those stay within the current search.
     */
    private String searchTxt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        if (bundle != null){
            id = bundle.getInt("id");
        }
        competeId = getIntent().getStringExtra("competeId");
        type = getIntent().getIntExtra("type", 0);
        if (!TextUtils.isEmpty(competeId)){
            selectId = competeId.split(",");
        }

        if (type == 0){
            url = "/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=competitorDetail";
        } else if (type == 1){
            url = "/mobileHandle/client/myclientadd.ashx?action=competitorDetail";
        }

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down, which reloads page 1, and pull-up, which loads the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        setOperationContent("提交");
        searchView.setHint("搜索");
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String txt) {
                pageIndex = 1;
                searchTxt = "&keyword=" + Uri.encode(txt.replace("&keyword=", ""));
                setLoadingDiaLog(true);
                // The search view hands over the text as "&keyword=..."; the bare text is sent
                // URL-encoded under keyword, so "&", "#" or spaces in it stay part of the term.
                // The result is handled by the same onSuccess as paging, because the same request
                // code 355 is used.
                _Volley().volleyStringRequest_GET_PAGE(url+searchTxt, pageIndex, Config.pageSize, 355, CompeteActivity.this);
            }
        });
        // First load, page 1 with no keyword.
        getData();
    }

    /** 获取竞争对手数据 */
    private void getData(){
        setLoadingDiaLog(true);
        // Request code 355 routes every response to onSuccess or onFailure below.
        _Volley().volleyStringRequest_GET_PAGE(url+searchTxt, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Going back to page 1 makes onSuccess clear the list before adding rows, so the list is
        // replaced rather than appended.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number moves forward before the response arrives. A failed load steps it back
        // in onFailure.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Called on both success and failure so the pull indicator always stops.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // On any status other than 200 the list, adapter and pageIndex stay as they were.
        if (jsonObject.getIntValue("status") == 200){
            // Page 1 replaces the rows, and later pages append. For example, pageIndex 2 adds its
            // rows after those of page 1.
            if (pageIndex == 1)
                mCompete.clear();
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            JSONArray rows = data.getJSONArray("rows");
            // An empty or missing rows array adds nothing, but the adapter is still rebuilt below.
            // On page 1 that leaves an empty list.
            if (rows != null && rows.size() > 0){
                for (int i = 0; i < rows.size(); i++){
                    JSONObject object = JSON.parseObject(rows.get(i).toString());
                    if (object != null){
                        // fastjson getIntValue yields 0 when the key is absent.
                        int id = object.getIntValue("id");
                        String name = object.getString("CompanyName");
                        String address = object.getString("CompanyAddress");
                        int isDefault = object.getIntValue("isDefault");
                        String webSite = object.getString("webSite");
                        Compete compete = new Compete(id, name, address, isDefault, webSite);
                        // Rows whose id appears in the "competeId" extra start out selected and
                        // are added to comId/comName here. Each preselected id is applied only
                        // once; a reload takes the selection state from comId.
                        compete.isSelect = comId.contains(id + "");
                        if (selectId != null){
                            for (int j = 0; j < selectId.length; j++){
                                if (!TextUtils.isEmpty(selectId[j])){
                                    try {
                                        // A non-numeric entry throws, and the catch stops scanning
                                        // for this row only. With {"3","x","7"}, a row with id 7
                                        // hits "x" first and is not preselected.
                                        int select = Integer.valueOf(selectId[j]);
                                        if (select == id){
                                            compete.isSelect = true;
                                            comId.add(id + "");
                                            comName.add(name);
                                            // Blanking the matched entry stops later pages or
                                            // reloads from adding the same id to comId again.
                                            selectId[j] = "";
                                            break;
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                            }
                        }
                        mCompete.add(compete);
                    }
                }
            }
            // A new adapter over the whole list is built after every successful load. This shows
            // both replaced and appended rows.
            gencenter_list.setAdapter(new CompeteAdapter(this, mCompete, R.layout.home_customer_compete_item));
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the same page
        // again. Page 1 is never decremented.
        if (pageIndex > 1)
            pageIndex--;
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_compete_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Both lists are checked here, so a selection made up only of name-only entries is
        // accepted.
        if (comId.size() == 0 && comName.size() == 0){
            ToastUtils.showShortToast(this, "请选择一个竞争对手");
            return;
        }
        // Rebuilt from scratch on each submit, so repeated submits do not accumulate. For example,
        // comId ["3","7"] gives "3,7".
        competeId = "";
        competeName = "";
        for (int i = 0; i < comId.size(); i++){
            if (competeId.equals("")){
                competeId = comId.get(i);
            } else {
                competeId = competeId+","+comId.get(i);
            }
        }
        for (int i = 0; i < comName.size(); i++){
            if (competeName.equals("")){
                competeName = comName.get(i);
            } else {
                competeName = competeName+","+comName.get(i);
            }
        }
        // The intent is not started. It only carries the two extras back through setResult with
        // result code 4648.
        Intent intent = new Intent(this, DisposableActivity.class);
        intent.putExtra("competeId", competeId);
        intent.putExtra("competeName", competeName);
        setResult(4648, intent);
        // The result is already set before this message is shown.
        DialogBox.alertFins(this, "提交成功");
    }

    @Override
    protected String setTitleString() {
        return "竞争对手";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mCompete directly, because the adapter is built over that same
        // list.
        Compete compete = mCompete.get(position);
        if (compete.isSelect){
            // A "无" row with a nonzero isDefault is handled like any other row, by both id and
            // name.
            if (compete.getCompanyName().equals("无")){
                // An entry named "无" with isDefault 0 is tracked by name only. Its id never enters
                // comId; onIntentClick accepts it through comName.
                if (compete.getIsDefault() == 0){//只记录名称
                    // List.remove(Object) drops only the first equal string. If the same name
                    // appears twice, only one copy goes per toggle.
                    comName.remove(compete.getCompanyName());
                } else {
                    comId.remove(compete.getId()+"");
                    comName.remove(compete.getCompanyName());
                }
            } else {
                comId.remove(compete.getId()+"");
                comName.remove(compete.getCompanyName());
            }
            compete.isSelect = false;
        } else {
            if (compete.getCompanyName().equals("无")){
                if (compete.getIsDefault() == 0){//只记录名称
                    comName.add(compete.getCompanyName());
                } else {
                    comId.add(compete.getId()+"");
                    comName.add(compete.getCompanyName());
                }
            } else {
                comId.add(compete.getId()+"");
                comName.add(compete.getCompanyName());
            }
            compete.isSelect = true;
        }
        mCompete.set(position, compete);
        // The adapter is rebuilt so the row's CheckBox shows the new isSelect.
        gencenter_list.setAdapter(new CompeteAdapter(this, mCompete, R.layout.home_customer_compete_item));
    }

    /**
     * 竞争对手实体类
     */
    private class Compete{
        private int id;//主键
        private String CompanyName;//竞争对手名称
        private String CompanyAddress;//竞争对手地址
        private String webSite;//网址
        /**
         * Read only for rows named "无", to choose name-only tracking when it is 0.
         */
        private int isDefault;//默认标记
        private boolean isSelect;//是否已选中

        public int getId() {
            return id;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public String getCompanyAddress() {
            return CompanyAddress;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public String getWebSite() {
            return webSite;
        }

        public Compete(int id, String companyName, String companyAddress, int isDefault, String webSite) {
            this.id = id;
            CompanyName = companyName;
            CompanyAddress = companyAddress;
            this.isDefault = isDefault;
            this.webSite = webSite;
        }
    }

    /**
     * 竞争对手适配器
     */
    private class CompeteAdapter extends BaseAdapter {

        private Context mContext;
        private int resourceId ;
        private List<Compete> billof;
        private LayoutInflater inflater;

        public CompeteAdapter(Context mContext, List<Compete> billof, int resource) {
            this.mContext = mContext;
            this.billof = billof;
            this.resourceId = resource;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return billof.size();
        }

        @Override
        public Object getItem(int position) {
            return billof.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Compete compete = (Compete) getItem(position);
            TextView company_name_tx;//竞争对手名称
            TextView company_address_tx;//竞争对手地址
            TextView company_website_tx;//网址
            CheckBox push_check;//选择框
            if (convertView == null){
                convertView = inflater.inflate(resourceId, null);
                company_name_tx = (TextView) convertView.findViewById(R.id.company_name_tx);
                company_address_tx = (TextView) convertView.findViewById(R.id.company_address_tx);
                company_website_tx = (TextView) convertView.findViewById(R.id.company_website_tx);
                push_check = (CheckBox) convertView.findViewById(R.id.compete_check);
                convertView.setTag(new ViewHolder(company_name_tx, company_address_tx, company_website_tx, push_check));
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                company_name_tx = holder.company_name_tx;
                company_address_tx = holder.company_address_tx;
                company_website_tx = holder.company_website_tx;
                push_check = holder.push_check;
            }

            // Every field is set on each bind, because a recycled view still shows the previous
            // row's text and check state.
            push_check.setChecked(compete.isSelect);
            company_name_tx.setText(compete.getCompanyName());
            company_address_tx.setText(compete.getCompanyAddress());
            company_website_tx.setText(compete.getWebSite());

            return convertView;
        }

        /**
         * Caches the four child views of one row layout so that recycling skips the lookups.
         */
        class ViewHolder{
            TextView company_name_tx;//竞争对手名称
            TextView company_address_tx;//竞争对手地址
            TextView company_website_tx;//网址
            CheckBox push_check;//选择框
            public ViewHolder(TextView company_name_tx, TextView company_address_tx, TextView company_website_tx, CheckBox push_check) {
                this.company_name_tx = company_name_tx;
                this.company_address_tx = company_address_tx;
                this.company_website_tx = company_website_tx;
                this.push_check = push_check;
            }
        }
    }
}
