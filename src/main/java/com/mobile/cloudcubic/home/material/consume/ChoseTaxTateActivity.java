/*
 * Shows a paged, pull-to-refresh list of tax rates loaded from the server for the project id
 * passed in the launching intent, and hands the tapped rate's id and name back to the caller. List
 * loads use request code 355. Pull-down restarts at page 1, and pull-up appends the next page. The
 * operation icon opens a dialog that posts a new rate under request code 20872, and a successful
 * add reloads the list from page 1. The fields checkId and checklist are parallel lists, so one
 * list position maps to both the id and the name of a rate.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消耗单新增原材料选择税率
 *
 */
public class ChoseTaxTateActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

    private ListViewScroll gencenter_list;  //税率列表
    private PullToRefreshScrollView mScrollView;
    /**
     * These two lists are kept in step: each parsed row adds one entry to both, and both are
     * cleared together only when page 1 arrives. Index i therefore names the same rate in both
     * lists.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();
    private String url;
    /**
     * Page number of the most recent list request. Both pull directions and onFailure change it,
     * and onSuccess reads it to decide between replacing and appending.
     */
    private int pageIndex = 1;
    private SearchView searchView;//搜索条件
    private EditText nameEt;
    private View closeView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_add);
        // Built once. A missing projectId extra falls back to 0, and the page and size parameters
        // are added by the GET_PAGE request call.
        url = "/mobilehandle/publicHandler.ashx?action=configlist&type=10&projectId=" + getIntent().getIntExtra("projectId",0);
        searchView = findViewById(R.id.search_view);
        // The search view is hidden, yet pull-down still calls setClear on it.
        searchView.setVisibility(View.GONE);
        gencenter_list = findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures, so the pull-down and pull-up callbacks below can fire.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list,this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                searchView.setClear();
                // Going back to page 1 makes onSuccess clear both lists before it fills them
                // again.
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,ChoseTaxTateActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex is incremented before the request and is rolled back in onFailure when
                // the request fails, so the next pull-up after a failure asks for the same page
                // again.
                pageIndex++;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,ChoseTaxTateActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,this);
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
        // A new dialog view is inflated on every click, and nameEt and closeView are rebound to
        // it. The confirm button, onClick and the text watcher read these fields, so they always
        // refer to the newest dialog.
        LayoutInflater inflater=LayoutInflater.from(this);
        final View textEntryView=inflater.inflate(R.layout.home_material_consume_newcomsumptionlist_input_taxtate_main,null);
        nameEt = textEntryView.findViewById(R.id.material_tax_rate);
        nameEt.addTextChangedListener(new EditChangedListener());
        closeView = textEntryView.findViewById(R.id.close_view);
        closeView.setOnClickListener(this);
        final AlertDialog alertDg = new AlertDialog(this).builder();
        alertDg.setTitle("新增税率")
            .setView(textEntryView)
            .setCancelable(false)
            .setPositiveButton("确定",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an empty field is rejected. Any other text, including spaces alone, is
                    // sent exactly as typed.
                    if (nameEt.getText().toString().length() == 0){
                        ToastUtils.showShortCenterToast(ChoseTaxTateActivity.this, "请输入税率");
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("name", nameEt.getText().toString());

                    setLoadingDiaLog(true);
                    // Request code 20872 sends the reply to the second branch of onSuccess. The
                    // dialog closes at once, before the server answers, so an error appears
                    // afterwards as an alert.
                    HttpClientManager.getInstance().volleyStringRequest_POST("/mobilehandle/publicHandler.ashx?action=addcommonconfig&type=10", 20872, map, ChoseTaxTateActivity.this);
                    alertDg.dismiss();
                }
            }, 1)
            .setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        alertDg.show();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The spinner and the refresh indicator stop for both request codes, before the code is
        // checked.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355){
           JSONObject object = Utils.jsonIsTrue(result);
           if (object.getIntValue("status") == 200){
               // Page 1 replaces the list and later pages append to it. For example, if page 1
               // returns 10 rows and a pull-up then returns 5 rows from page 2, the list holds 15
               // entries.
               if (pageIndex == 1){
                   checkId.clear();
                   checklist.clear();
               }
               // The rows array sits inside the data object, and both are parsed again from their
               // string forms. If rows is absent, dataArray is null and nothing is added.
               JSONArray dataArray = JSON.parseArray(JSON.parseObject(object.getString("data")).getString("rows"));
               if (dataArray != null){
                   for (int i=0;i<dataArray.size();i++) {
                       JSONObject con = JSON.parseObject(dataArray.get(i).toString());
                       // A null row is skipped for both lists at once, which keeps their indices
                       // aligned.
                       if (con != null) {
                           checkId.add(con.getIntValue("id"));
                           checklist.add(con.getString("name"));
                       }
                   }
               }

               // A new adapter is set after every page, wrapping the same checklist, so the list
               // view shows every page loaded so far.
               gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
           }else{
               DialogBox.alert(this,object.getString("msg"));
           }
        }else if (requestCode == 20872){
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(ChoseTaxTateActivity.this, object.getString("msg"));
                // After an add, the list reloads from page 1, so the new rate shows up and any
                // pages loaded earlier are dropped.
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,355,ChoseTaxTateActivity.this);
            } else {
                DialogBox.alert(ChoseTaxTateActivity.this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Only a failed list request past page 1 steps back. For example, a failed request for
        // page 3 leaves pageIndex at 2. A failed add request leaves pageIndex unchanged.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position indexes both parallel lists, so this lookup depends on them staying
        // aligned.
        intent.putExtra("id",checkId.get(position));
        intent.putExtra("name",checklist.get(position));
        // The caller reads result code 5414, with extras "id" as an int and "name" as a string.
        setResult(5414,intent);
        finish();
    }

    /**
     * 税率列表适配器
     */
    private class ChangeProcessAdapter extends BaseAdapter{
        private Activity mContext;
        /**
         * Holds the activity's checklist itself, so getCount and getView always read its current
         * contents.
         */
        private List<String> general;
        public ChangeProcessAdapter(Activity mContext,List<String> general){
            this.mContext=mContext;
            this.general=general;
        }
        @Override
        public int getCount() {
            return general.size();
        }
        @Override
        public Object getItem(int position) {
            return general.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Returns the row position, not the server id. onItemClick gets the server id from
            // checkId instead.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when convertView is null, and the
            // TextView is cached in the tag so later reuse skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();
                holder.name=(TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(general.get(position));
            return convertView;
        }
        class ViewHolder {
            public TextView name;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_view){
            // Clearing the text triggers afterTextChanged, which then hides this close view.
            nameEt.setText("");
        }
    }

    class EditChangedListener implements TextWatcher {
        private CharSequence temp="";
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            temp = s;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // The clear button shows only while the field has text. INVISIBLE rather than GONE
                // keeps its space in the layout, so the field does not shift.
                if (editable.toString().length() > 0) {
                    closeView.setVisibility(View.VISIBLE);
                }else {
                    closeView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected String setTitleString() {
        return "选择税率";
    }
}
