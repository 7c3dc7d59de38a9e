/*
 * Lets the user pick a parent device from a server list that is paged and can be filtered by a
 * search keyword, and hands the chosen id and name back to the caller with result code 293. Every
 * list request is tagged 355. onSuccess turns the returned rows into the two parallel lists
 * checkId and checklist, clearing them for page 1 and appending for later pages, then rebinds the
 * adapter. Pulling down resets the keyword and the page. Pulling up moves to the next page, using
 * a POST with the keyword or a plain GET without it, and onFailure steps the page back. A separate
 * dialog, built by builder(), lets the user post a name and a description.
 */
package com.mobile.cloudcubic.home.material.equipment;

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

public class CheckEquipmentBelongingToActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * checkId and checklist are parallel lists: index i in both holds the same server row. They
     * are cleared and appended together so that onItemClick can read the chosen id and name by the
     * same list position.
     */
    private List<Integer>checkId = new ArrayList<>();
    private EditText nameEt, remarkEt;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private String url;
    private List<String>checklist = new ArrayList<>();
    private SearchView searchView;//搜索试图
    /**
     * Page number sent with every list request. It is set to 1 for a refresh or a new search, and
     * stepped back by one when a next-page request fails.
     */
    private int pageIndex= 1;//当前页数
    /**
     * Current search text. When it is empty, later pages are fetched by plain GET. When it is not
     * empty, later pages are POSTed with this keyword so they stay filtered.
     */
    private String keyWord = "";
    private Dialog mDialog;

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only responses tagged 355 are parsed. Any other code, such as 732 from the dialog, only
        // closes the loading and refresh indicators above.
        if (method == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Page 1 replaces the list and later pages append to it. Example: page 1 returns
                // 10 rows, giving 10 items; page 2 returns 4 more, giving 14.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                // "data" is a string holding an object whose "rows" field holds the array. If rows
                // is missing, this yields null and nothing is added.
                JSONArray rows = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObject = JSON.parseObject(rows.get(i).toString());
                        if (jsonObject != null){
                            checkId.add(jsonObject.getIntValue("id"));
                            checklist.add(jsonObject.getString("name"));
                        }
                    }
                }
                // A new adapter is built over the whole accumulated list on every page, instead of
                // notifying the existing adapter.
                gencenter_list.setAdapter(new ChangeProcessAdapter(CheckEquipmentBelongingToActivity.this, checklist));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        // Undoes the increment made by pull-up so the next attempt asks for the same page again;
        // page 1 is never lowered. Example: a request for page 3 fails, pageIndex goes back to 2,
        // and the next pull-up asks for page 3 again.
        if (method == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The same endpoint serves both the unfiltered GET and the keyword POST; paging parameters
        // are added by the request helpers.
        url = "/newmobilehandle/deviceManagement.ashx?action=parentdevicelist";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索设备名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        ScrollConstants.setListViewEmpty(gencenter_list,this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops any search: it clears the box and the keyword, returns to page 1
                // and reloads the unfiltered list.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();//请求接口
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is incremented before the request is sent; onFailure reverses this if
                // the request fails.
                pageIndex++;
                if (TextUtils.isEmpty(keyWord)) {
                    getData();//请求接口
                } else {
                    setLoadingDiaLog(true);
                    Map<String,String> sParams = new HashMap<>();
                    sParams.put("keyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url,pageIndex, Config.pageSize, 355, sParams, CheckEquipmentBelongingToActivity.this);
                }
            }

        });
        //搜索内容监听
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String str) {
                // A new search always starts at page 1, so onSuccess replaces the old results
                // instead of appending to them.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String,String> sParams = new HashMap<>();
                // Removes any "&keyword=" text from the search view's string, leaving the bare
                // term. Example: "&keyword=pump" becomes "pump".
                keyWord = str.replace("&keyword=","");
                sParams.put("keyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url,pageIndex, Config.pageSize, 355, sParams, CheckEquipmentBelongingToActivity.this);

            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();//请求接口
    }

    /**
     * Fetches the current pageIndex without a keyword; the result arrives in onSuccess under code
     * 355.
     */
    private void getData(){
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The findViewById calls in onCreate need this layout to contain search_view,
        // gencenter_list and pullScrollview.
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择所属设备";
    }

    @Override
    protected void onBackClick(View mView) {
        finish();
    }

    @Override
    protected void onIntentClick(View mView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Position indexes both parallel lists. The id and name go back as choseId and choseName
        // under result code 293.
        intent.putExtra("choseId", checkId.get(position));
        intent.putExtra("choseName", checklist.get(position));
        setResult(293, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These buttons belong to the dialog from builder(). mDialog, nameEt and remarkEt are
            // set only once builder() has run.
            case R.id.close_added_area_name_dialog://关闭
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog://确定
                String name = nameEt.getText().toString().trim();
                // An empty or whitespace-only name shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(this, "名称不能为空");
                }else {
                    if(!TextUtils.isEmpty(name)) {
                        Map<String, String> sParams = new HashMap<String, String>();
                        sParams.put("name", name);
                        sParams.put("description", remarkEt.getText().toString());
                        setLoadingDiaLog(true);
                        // Posted under code 732. onSuccess parses only code 355, so this reply
                        // just clears the loading state.
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=addunit", 732, sParams, this);
                    }
                    mDialog.cancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the name/remark form into a modal dialog and routes both buttons to onClick. Back
     * presses and outside touches are disabled, so only those two buttons close it.
     */
    void builder() {
        View layout = LayoutInflater.from(this).inflate(R.layout.home_material_purchase_choseunitofmeasurement_dialog, null);
        nameEt = (EditText)layout.findViewById(R.id.name_edit);
        remarkEt = (EditText) layout.findViewById(R.id.remark_edit);
        Button closeBt = (Button) layout.findViewById(R.id.close_added_area_name_dialog);
        Button queryBt = (Button) layout.findViewById(R.id.query_added_area_name_dialog);
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(layout);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        closeBt.setOnClickListener(this);
        queryBt.setOnClickListener(this);
    }


    /**
     * Shows only the names. It keeps a reference to checklist itself, so row positions line up
     * with checkId.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private List<String> general;
        private Activity mContext;

        public ChangeProcessAdapter(Activity mContext, List<String> general) {
            this.mContext = mContext;
            this.general = general;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates and caches the TextView only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }

    }
}
