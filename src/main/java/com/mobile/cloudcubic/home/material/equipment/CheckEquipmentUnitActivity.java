/*
 * Lets the user pick a unit from a paged list and returns it to the caller through setResult, with
 * code 293 and the extras choseId and choseName. Units are held in two parallel lists, ids in
 * checkId and names in checklist, filled by request tag 355: page 1 replaces them and later pages
 * append. Pull-down clears the search and reloads page 1, and pull-up loads the next page. A
 * non-empty keyWord switches the request from GET to POST, with the keyword in the body. The
 * dialog built by builder adds a new unit with request tag 732; on success the new unit's id goes
 * into the list URL and page 1 is reloaded.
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

/**
 * @Description 选择单位
 */
public class CheckEquipmentUnitActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SearchView searchView;//搜索控件
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;

    /**
     * Assigned only in builder, so the dialog button handling in onClick needs builder to have run
     * first.
     */
    private EditText nameEt, remarkEt;
    private String url;
    /**
     * pageIndex starts at 1. unitId is appended to url and stays 0 until a unit is added.
     */
    private int pageIndex = 1, unitId;
    /**
     * checkId and checklist are parallel lists: the id at index i belongs to the name at index i,
     * and a list position indexes both.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();
    private Dialog mDialog;
    /**
     * Empty means no filter. getData checks it to choose GET or POST, so a pull-up keeps the last
     * search.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Ends with "unitId=" so the current unitId is appended on each request, e.g.
        // "...unitId=0" before any unit is added.
        url = "/newmobilehandle/deviceManagement.ashx?action=unitlist&unitId=";

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索单位名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list,this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing both the search box and keyWord turns this refresh into an unfiltered
                // GET of page 1.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();//刷新数据
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // If this page fails, onFailure steps pageIndex back, so the next pull asks for
                // the same page again.
                pageIndex += 1;
                getData();
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searchText) {
                // A new search resets to page 1, so its results replace the list instead of being
                // added to it. A later pull-up loads the next page with the same keyword.
                pageIndex = 1;
                keyWord = searchText.replace("&keyword=", "");
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("keyWord", searchText.replace("&keyword=", ""));
                // Sent directly rather than through getData, with pageIndex already back at 1, so
                // the reply replaces the list in onSuccess.
                _Volley().volleyStringRequest_POST_PAGE(url + unitId, pageIndex, Config.pageSize, 355, map, CheckEquipmentUnitActivity.this);
            }
        });

        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // An empty keyword means a plain paged GET; otherwise the same URL and page are POSTed
        // with the keyword.
        if (TextUtils.isEmpty(keyWord)) {
            _Volley().volleyStringRequest_GET_PAGE(url + unitId, pageIndex, Config.pageSize, 355, this);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", keyWord);
            _Volley().volleyStringRequest_POST_PAGE(url + unitId, pageIndex, Config.pageSize, 355, map, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择单位";
    }

    @Override
    public void onSuccess(String response, int status) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (status == 355) {
            JSONObject obj = Utils.jsonIsTrue(response);
            if (obj.getIntValue("status") == 200) {
                // Only page 1 clears, so later pages append. For example, if Config.pageSize were
                // 20, page 2's rows would land at positions 20 to 39.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                // "data" is read as a string and parsed again to reach "rows". A missing array
                // adds nothing, but the list is still rebound.
                JSONArray array = JSON.parseArray(JSON.parseObject(obj.getString("data")).getString("rows"));
                JSONObject jobj;
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        jobj = JSON.parseObject(array.get(i).toString());
                        if (jobj != null) {
                            checkId.add(jobj.getIntValue("id"));
                            checklist.add(jobj.getString("name"));
                        }
                    }
                }
                // A new adapter over the same checklist is set on every success, which redraws the
                // whole list, earlier pages included.
                ChangeProcessAdapter adapter = new ChangeProcessAdapter(this, checklist);
                gencenter_list.setAdapter(adapter);
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        } else if (status == 732) {
            // Reply to the add-unit request sent from onClick.
            setLoadingDiaLog(false);
            //新增成功后需要更新列表数据
            JSONObject obj = Utils.jsonIsTrue(response);
            if (obj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
                // The new unit's id becomes part of the list URL and page 1 is reloaded; for
                // example, id 57 gives "...unitId=57". keyWord is left as it was, so an active
                // search still applies to the reload.
                unitId = JSON.parseObject(obj.getString("data")).getIntValue("id");
                pageIndex = 1;
                getData();
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int status) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the pull-up increment after a failed page, so the same page is asked for again.
        // Page 1 is never decremented.
        if (status == 355 && pageIndex > 1) {
            pageIndex -= 1;
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes both parallel lists, which only works while they keep the same length.
        intent.putExtra("choseId", checkId.get(position));
        intent.putExtra("choseName", checklist.get(position));
        // The caller receives result code 293, and this screen closes.
        setResult(293, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Handles only the two buttons of the add-unit dialog, which builder wires to this
        // listener.
        switch (v.getId()) {
            case R.id.close_added_area_name_dialog:
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog:
                //确定提交数据
                String name = nameEt.getText().toString().trim();
                // A blank name shows a toast and returns before cancel, so the dialog stays open
                // for correction.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(this, "名称不能为空");
                    return;
                }
                if (!TextUtils.isEmpty(name)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", name);
                    // description is sent as typed, while name is trimmed.
                    map.put("description", remarkEt.getText().toString());
                    setLoadingDiaLog(true);
                    // Tag 732 routes the reply to the add-unit branch of onSuccess.
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=addunit", 732, map, CheckEquipmentUnitActivity.this);
                }
                // The dialog closes once the request is sent, before the server answers; a failed
                // request is reported by onFailure.
                mDialog.cancel();
                break;
        }
    }

    /**
     * Shows one name per row, straight from checklist, so list positions match the indexes used in
     * onItemClick.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private List<String> general;
        private Activity mContext;

        public ChangeProcessAdapter(Activity context, List<String> general) {
            this.mContext = context;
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);

                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name_tx);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Recycled rows keep their ViewHolder, so only the text needs resetting for the new
            // position.
            viewHolder.name.setText(general.get(position));

            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    /**
     * Builds and shows the add-unit dialog and wires both its buttons to onClick. It assigns
     * nameEt, remarkEt and mDialog, so it must run before any button press.
     */
    void builder() {
        View customizationView = LayoutInflater.from(this).inflate(R.layout.home_material_purchase_choseunitofmeasurement_dialog, null);
        nameEt = (EditText) customizationView.findViewById(R.id.name_edit);
        remarkEt = (EditText) customizationView.findViewById(R.id.remark_edit);
        Button cannel = (Button) customizationView.findViewById(R.id.close_added_area_name_dialog);
        Button submit = (Button) customizationView.findViewById(R.id.query_added_area_name_dialog);

        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(customizationView);
        // With back-press and outside-touch cancelling both off, the dialog closes only through
        // its two buttons.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        cannel.setOnClickListener(this);
        submit.setOnClickListener(this);
    }
}
