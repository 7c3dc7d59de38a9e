/*
 * Lists the projects that monitoring devices can be attached to, with paging and keyword search,
 * and returns the chosen project to the caller. onCreate sets up pull-to-refresh and the search
 * box. Each request is tagged 355, and its reply goes to onSuccess, which keeps two parallel lists
 * of project ids and names and rebinds the row adapter. pageIndex and mKeyword drive every fetch:
 * pull-down clears both, pull-up moves forward a page, and a failure moves the page back. A row
 * tap sends the matching id and name back with result code 293 and closes the screen.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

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

/**
 * 监控设备-》选择项目
 */

public class CheckDeviceProjectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SearchView searchView;
    /**
     * Project ids, stored at the same positions as their names in checklist.
     */
    private List<Integer> checkId = new ArrayList<>();
    /**
     * Project names shown in the list; the adapter holds this same list object.
     */
    private List<String> checklist = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    /**
     * Current page, starting at 1. onSuccess treats page 1 as a fresh list.
     */
    private int pageIndex = 1;
    private String url;
    /**
     * Active search term. When it is empty, getData uses a plain GET.
     */
    private String mKeyword = "";
    private Dialog mDialog;
    private EditText nameEt;
    private EditText remarkEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url = "/mobileHandle/camera/mokancamera.ashx?action=projectlist";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索单位名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Lets the scroll view be pulled both ways: down to reload, up for more.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list,this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing the search box and the keyword makes a pull-down reload the unfiltered
                // project list.
                searchView.setClear();
                mKeyword = "";
                pageIndex = 1;
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Advances to the next page under the current filter. For example, with page 1
                // loaded, this fetches page 2, and its rows are appended.
                pageIndex++;
                getData();
            }

        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                // Resetting to page 1 makes onSuccess replace the old results rather than add to
                // them.
                pageIndex=1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // Removes any "&keyword=" text from the search view's string, leaving the bare
                // term to send as keyWord.
                mKeyword = keyword.replace("&keyword=", "");
                map.put("keyWord", mKeyword);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, CheckDeviceProjectActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        // Initial fetch of page 1 without a filter.
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // With a keyword, the term is posted with each page request so paging stays within the
        // search results.
        if (TextUtils.isEmpty(mKeyword)) {
            _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", mKeyword);
            _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
        }
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "选择项目";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Ends the pull animation before the reply is examined.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // A page-1 reply replaces the lists; any other page extends them. For example, 20
                // + 5 rows give 25 projects.
                if(pageIndex==1){
                    checkId.clear();
                    checklist.clear();
                }
                // The rows are read from data.rows. If the array is missing, the adapter is still
                // rebuilt over the lists as they stand.
                JSONArray array = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = JSON.parseObject(array.get(i).toString());
                        // A null row is skipped in both lists, so ids and names stay matched by
                        // index.
                        if (object != null) {
                            checkId.add(object.getIntValue("id"));
                            // The display name comes from the row's projectName field.
                            checklist.add(object.getString("projectName"));
                        }
                    }
                }
                // Rebinding a new adapter on each reply refreshes the list view with the
                // accumulated names.
                ChangeProcessAdapter adapter = new ChangeProcessAdapter(this, checklist);
                gencenter_list.setAdapter(adapter);
            } else {
                // On a non-200 status, the server message is shown and the existing data is kept.
                DialogBox.alert(this, json.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Rolls back the page that failed so the next pull-up requests it again. For example, a
        // failure on page 2 returns pageIndex to 1. Page 1 itself stays at 1.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, error);
    }

    /**
     * The same index i picks the id and the name, since both lists are filled in step.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent();
        intent.putExtra("choseId",checkId.get(i));
        intent.putExtra("choseName",checklist.get(i));
        // The result code 293 and the choseId and choseName extras are what the calling screen
        // reads.
        setResult(293,intent);
        finish();
    }

    /**
     * Renders each project name into a one-TextView row, recycling row views through a ViewHolder
     * tag.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private List<String> general;
        private Activity mContext;

        public ChangeProcessAdapter(Activity mContext, List<String> mlist) {
            this.mContext = mContext;
            this.general = mlist;
        }

        public int getCount() {
            return general.size();
        }

        public Object getItem(int position) {
            return general.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a fresh view needs inflating and a holder; a recycled view keeps its holder in
            // its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    @Override
    public void onClick(View v) {
        // Close dismisses the dialog. Confirm rejects a blank trimmed name with a toast and keeps
        // the dialog open. A non-blank name is posted with the remark as description under code
        // 732, and the dialog is then cancelled.
        switch (v.getId()) {
            case R.id.close_added_area_name_dialog:
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog:
                //添加
                String nameStr = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(nameStr)) {
                    ToastUtils.showShortToast(this, "名称不能为空");
                    return;
                } else {
                    String removerk = remarkEt.getText().toString();
                    if (!TextUtils.isEmpty(nameStr)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("name", nameStr);
                        map.put("description", removerk);
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=addunit", 732, map, this);
                    }
                }
                mDialog.cancel();
                break;
        }
    }
    /**
     * Creates and shows the entry dialog with name and remark fields, attaching both buttons to
     * onClick. Because back presses and outside touches are disabled, only those buttons close it.
     */
    void builder() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.home_material_purchase_choseunitofmeasurement_dialog, null);
        nameEt = (EditText) dialogView.findViewById(R.id.name_edit);
        remarkEt = (EditText) dialogView.findViewById(R.id.remark_edit);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.close_added_area_name_dialog);
        Button okBtn = (Button) dialogView.findViewById(R.id.query_added_area_name_dialog);
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        //以下设置监听
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }
}
