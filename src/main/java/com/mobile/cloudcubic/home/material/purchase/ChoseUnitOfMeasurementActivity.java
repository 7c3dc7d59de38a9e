/*
 * Lists units of measure page by page from the unitlist endpoint and lets the user search them or
 * add a new unit through a dialog. Tapping a unit returns its id and name to the caller with
 * result code 293. Unit ids and names sit in two parallel lists that grow page by page and are
 * cleared whenever page 1 loads. Pull-up fetches the next page as a keyword POST or a plain GET,
 * depending on whether a search is active. Adding a unit uses request type 732; on success the new
 * unit's id goes into the URL and the list reloads from page 1.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoseUnitOfMeasurementActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListViewScroll gencenter_list;

    /**
     * checkId and checklist are parallel: index i in both refers to the same unit. onItemClick
     * depends on this.
     */
    private List<Integer> checkId = new ArrayList<>();

    private List<String> checklist = new ArrayList<>();

    private PullToRefreshScrollView mScrollView;

    private SearchView searchView;

    private String url;

    /**
     * pageIndex counts from 1. unitId starts at 0 and is added to the URL on every request; after
     * a successful add it holds the new unit's id.
     */
    private int pageIndex=1, unitId;

    private Dialog mDialog;

    private EditText nameEt,remarkEt;

    /**
     * Empty means browse mode; non-empty means pull-up continues that search on the next page.
     */
    private String searchKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_add);
        // The URL ends in "unitId=", so url+unitId supplies the value. For example, unitId 0 gives
        // "...&unitId=0".
        url="/mobileHandle/materialapply/goodsdictionary.ashx?action=unitlist&unitId=";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索单位名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll)findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        ScrollConstants.setListViewEmpty(gencenter_list,ChoseUnitOfMeasurementActivity.this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
               // Clears the search box, the keyword and the page, so a pull-down always returns to
               // the unfiltered first page.
               searchView.setClear();
                searchKeyword = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number goes up before the request. After page 1, pull-up asks for page
                // 2, and onSuccess appends those rows because only page 1 clears the lists.
                pageIndex=pageIndex+1;
                if (!TextUtils.isEmpty(searchKeyword)){
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<>();
                    map.put("keyWord",searchKeyword);
                    _Volley().volleyStringRequest_POST_PAGE(url+unitId,pageIndex,Config.pageSize, 355, map, ChoseUnitOfMeasurementActivity.this);
                }else {
                    getData();
                }
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                // The cleaned keyword is saved so later pull-ups can ask for further pages of the
                // same search.
                searchKeyword = keyword.replace("&keyword=","");
                // A new search starts at page 1, so onSuccess clears the previous rows before
                // adding the results.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("keyWord",keyword.replace("&keyword=",""));
                _Volley().volleyStringRequest_POST_PAGE(url+unitId,pageIndex,Config.pageSize, 355, map, ChoseUnitOfMeasurementActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    private void getData(){
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url+unitId,pageIndex,Config.pageSize, 355, ChoseUnitOfMeasurementActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }
    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The operation icon set in onCreate opens the add-unit dialog.
        builder();
    }

    @Override
    public void onSuccess(String result, int requestType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 355 marks list loads, both GET and search POST; 732 marks the add-unit POST.
        if (requestType == 355){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status")==200){
                // Only the first page clears the lists; later pages append. For example, 10 rows
                // on page 1 and 5 on page 2 give 15 rows.
                if (pageIndex==1){
                    checkId.clear();
                    checklist.clear();
                }
              JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                if(jsonArray!=null){
                    for (int i=0; i<jsonArray.size(); i++){
                        JSONObject job = JSON.parseObject(jsonArray.get(i).toString());
                        if (job!=null){
                          checkId.add(job.getIntValue("id"));
                          checklist.add(job.getString("name"));
                        }
                    }
                }
                // A new adapter is made over the whole accumulated list after every successful
                // page.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            }else {
                DialogBox.alert(ChoseUnitOfMeasurementActivity.this, jsonObject.getString("msg"));
            }
        }else if(requestType == 732){
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200){
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
                // The id in the add reply's data becomes unitId, and the list then reloads
                // unfiltered from page 1 with that id in the URL.
                unitId=JSON.parseObject(jsonObject.getString("data")).getIntValue("id");
                searchKeyword = "";
                pageIndex = 1;
                getData();
            }else {
                DialogBox.alert(ChoseUnitOfMeasurementActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(ChoseUnitOfMeasurementActivity.this,error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("choseId",checkId.get(position));
        intent.putExtra("choseName",checklist.get(position));
        // Result code 293 carries the chosen id and name back to the caller, then the screen
        // closes.
        setResult(293,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int index = v.getId();
        switch (index) {
            // An empty trimmed name shows a toast and returns before cancel, so the dialog stays
            // open. Otherwise the name and the untrimmed remark are posted, and the dialog is
            // closed right away without waiting for the reply.
            case R.id.query_added_area_name_dialog://提交
                String name = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    ToastUtils.showShortToast(this,"名称不能为空");
                    return;
                }
                if (!TextUtils.isEmpty(name)){
                    Map<String, String> map = new HashMap<>();
                    map.put("name",name);
                    map.put("description",remarkEt.getText().toString());
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=addunit", 732, map, ChoseUnitOfMeasurementActivity.this);
                }
                mDialog.cancel();
                break;
            case R.id.close_added_area_name_dialog://取消
                mDialog.cancel();
                break;
        }
    }

    /**
     * Shows only unit names; the matching ids stay in checkId.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity mContext, List<String> general) {
            this.mContext = mContext;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int arg0) {
            return general.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    /**
     * Each call builds a new dialog and points nameEt and remarkEt at its fields, which onClick
     * then reads. Back and outside touches are disabled, so only the two buttons close it.
     */
    void builder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_material_purchase_choseunitofmeasurement_dialog, null);
        nameEt = (EditText) view.findViewById(R.id.name_edit);
        remarkEt = (EditText) view.findViewById(R.id.remark_edit);
        Button removeBtn = (Button) view.findViewById(R.id.close_added_area_name_dialog);
        Button compileBtn = (Button) view.findViewById(R.id.query_added_area_name_dialog);
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        removeBtn.setOnClickListener(this);
        compileBtn.setOnClickListener(this);
    }

    @Override
    protected String setTitleString() {
        return "选择计量单位";
    }
}
