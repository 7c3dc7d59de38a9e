/*
 * Lists service names for a project and returns the picked entry's id and name to the caller with
 * result code 5414. getData posts a paged request with category type 41 and the project id under
 * code 355; onSuccess appends each returned item to two parallel lists, checkId and checklist, and
 * clears both first when pageIndex is 1. Pull-down restarts at page 1, pull-up advances one page,
 * and onFailure steps a failed page back. The search view is hidden and the title-bar action does
 * nothing.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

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
 * 服务名称
 */
public class ChoseServiceNameActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private SearchView searchView;

    private View closeView;

    private String url;

    /**
     * checkId and checklist are parallel: index i in both describes the same item, and onItemClick
     * relies on this to pair an id with its name.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();

    private PullToRefreshScrollView mScrollView;

    private EditText nameEt;

    private ListViewScroll gencenter_list;

    private int projectId;
    /**
     * Starts at 1; onSuccess clears both lists only for page 1, so later pages append.
     */
    private int pageIndex=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra leaves projectId at 0.
        projectId = getIntent().getIntExtra("projectId", 0);
        url = "/api/CommanManage/GetConlist";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setVisibility(View.GONE);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);

        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops back to page 1 so the response replaces the rows.
                searchView.setClear();
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request; onFailure rolls it back so the page is
                // requested again next time.
                pageIndex++;
                getData();
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    private void getData(){
        setLoadingDiaLog(true);
        // The projectId parameter rereads the intent extra and falls back to the field, which
        // holds that same extra or 0. Example: the first pull-up posts page 2 with
        // Config.pageSize, type=41 and the project id.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize,
                355, mapParameter(put("type", 41),
                        put("projectId", getIntent().getIntExtra("projectId",projectId))), this);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "服务名称";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }


    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                if(pageIndex==1){
                    checkId.clear();
                    checklist.clear();
                }
                JSONArray data = JSON.parseArray(json.getString("data"));
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject object = JSON.parseObject(data.get(i).toString());
                        if (object != null) {
                            checkId.add(object.getIntValue("id"));
                            checklist.add(object.getString("name"));
                        }
                    }
                }
                // A new adapter is set on every successful load with the whole checklist, so the
                // list view shows every row loaded so far.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                // On a non-200 status both lists stay as they were and the server's msg is shown.
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
                // For code 20872, the success toast is followed by a reload of page 1 through a
                // paged GET to the same url under code 355, so onSuccess replaces the rows.
                pageIndex=1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize,
                        355, this);
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object failureInfo, int requestCode) {
        // Only list loads are rolled back, and never below 1. Example: a pull-up moves 2 to 3,
        // that load fails, and pageIndex returns to 2 for the next attempt.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, failureInfo);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        intent.putExtra("id", checkId.get(position));
        intent.putExtra("name", checklist.get(position));
        // The caller reads "id" as an int and "name" as a string under result code 5414.
        setResult(5414, intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        // The close_view control empties nameEt; clicks on any other view are ignored.
        if (v.getId() == R.id.close_view) {
            nameEt.setText("");
        }

    }

    /**
     * Renders each name in one TextView per row, reusing recycled rows through a ViewHolder tag.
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
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_project_change_projectchange_process_item,
                        null);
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

    /**
     * TextWatcher that shows closeView while the text is non-empty and hides it when the text is
     * empty, keeping its layout space; any exception while toggling is swallowed.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp = ""; // 监听前的文本

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Records the text as it was before each change.
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void afterTextChanged(Editable s) {
            try {
                if (s.toString().length() > 0) {
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    closeView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {

            }

        }
    }

}
