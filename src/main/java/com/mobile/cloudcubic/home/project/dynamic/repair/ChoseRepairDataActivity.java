/*
 * Lets the user pick one entry from a server-supplied list for a repair record and hands the
 * chosen id and name back to the caller with result code 293. The integer extra "type" fixes the
 * title, the endpoint and the request style: types 1, 4, 5 and 6 load everything through one GET,
 * while types 2 and 3 post a paged request with a fixed category id and the project id. Every load
 * goes through getData and lands in onSuccess under request code 355, which fills mList, the same
 * list the adapter reads. Types 2, 3 and 5 add a title-bar button that opens a dialog for adding a
 * new entry, and a successful add (code 5717) reloads page 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择维修类型
 */
public class ChoseRepairDataActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View v;
    private AlertDialog alertDialog;
    private AlertDialog.Builder albuilder;
    private ListViewScroll gencenter_list;
    private SearchView searchView;

    private RealEstateAdapter mAdapter;
    private String url;

    private List<PropertiesEntity> mList = new ArrayList<>();

    private PullToRefreshScrollView mScrollView;

    private String keyWords = "";

    private int type;//1维修类型,2来源渠道,3优先级,4工程维修板块,5问题类别,6内部维修类型

    /**
     * Category id sent as the "type" parameter of the paged POST; it is set only for types 2 (42)
     * and 3 (40) and stays 0 for the GET types, which never send it.
     */
    private int typeId;

    private EditText mLableNameEdit;

    /**
     * Entity label used in the add dialog's title, its input hint and the empty-input toast; it
     * stays empty for types that have no add button.
     */
    private String hintStr = "";

    /**
     * Chooses between the add and the edit wording in the dialog and, in onClick, which endpoint
     * the new name is posted to; onIntentClick sets it to 0 before opening the dialog.
     */
    private int isAdd;

    /**
     * Page sent by the paged POST; onSuccess clears mList only when it is 1, so higher pages
     * append to the rows already shown.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            setTitleContent("选择维修类型");
            url = "/api/AfterSaleRepair/GetRepairTaskData";
        } else if (type == 2) {
            setTitleContent("选择来源渠道");
            url = "/api/CommanManage/GetConlist";
            setOperationImage(R.mipmap.icon_all_add);
            hintStr = "来源渠道";
            typeId = 42;
        } else if (type == 3) {
            setTitleContent("选择优先级");
            url = "/api/CommanManage/GetConlist";
            setOperationImage(R.mipmap.icon_all_add);
            hintStr = "优先级";
            typeId = 40;
        } else if (type == 4) {
            setTitleContent("选择工程维修板块");
            url = "/api/AfterSaleRepair/GetRepairTypeData";
        } else if (type == 5) {
            setTitleContent("选择问题类别");
            // The "repairDataId" extra is appended as a query parameter, so the listed categories
            // depend on it; a missing extra sends id=0.
            url = "/api/AfterSaleRepair/GetQuestionTypeData" + "?id=" + getIntent().getIntExtra("repairDataId", 0);
            setOperationImage(R.mipmap.icon_all_add);
            hintStr = "问题类别";
        }
        if (type == 6) {//内部维修类型
            setTitleContent("选择维修类型");
            url = "/api/AfterSaleRepair/GetInternalSettlementRepairType";
        }
        searchView = (SearchView) findViewById(R.id.search_view);
        findViewById(R.id.add_address).setVisibility(View.GONE);
        searchView.setHint("请输入名称搜索");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setVisibility(View.GONE);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled for every type; only the final setScrollInit flag
        // differs, false for types 1 and 4 and true for the rest.
        if (type == 1 || type == 4) {
            ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        } else {
            ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        }
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets the search box, the keyword and paging, so the response
                // replaces the list with page 1 instead of appending.
                searchView.setClear();
                keyWords = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Types 1, 4, 5 and 6 have no more pages, so pull-up just ends the refresh animation and
                // does not advance pageIndex.
                if (type == 1 || type == 4 || type == 5 || type == 6) {
                    mScrollView.onRefreshComplete();
                } else {
                    ++pageIndex;
                    getData();
                }
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String key) {
                // Restarting at page 1 makes the response replace the current rows; the
                // "&keyword=" prefix is stripped from the key before it is stored.
                pageIndex = 1;
                keyWords = key.replace("&keyword=", "");
                getData();
            }
        });
        // The adapter receives this same mList instance, so onSuccess only has to change mList and
        // call notifyDataSetChanged.
        mAdapter = new RealEstateAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Types 1, 4, 5 and 6 use GET and ignore pageIndex. Pull-up does not request again for
        // these types.
        if (type == 1 || type == 4 || type == 5 || type == 6) {//GET
            _Volley().ok_http_netCodeRequest_GET_JSON(url, 355, this);
        } else {
            // Example: for type 2, after two pull-ups this posts page 3 with Config.pageSize,
            // type=42 and the caller's projectId extra (0 if absent).
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355,
                    mapParameter(put("type", typeId), put("projectId", getIntent().getIntExtra("projectId", 0))), this);
        }

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_realestateaddress_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Types 2, 3 and 5 each open the same dialog in add mode; any other type does nothing
        // here.
        if (type == 2) {
            isAdd = 0;
            showEditSignDialog();
        } else if (type == 3) {
            isAdd = 0;
            showEditSignDialog();
        } else if (type == 5) {
            isAdd = 0;
            showEditSignDialog();
        }
    }

    private void showEditSignDialog() {
        // The dialog and its view are built once and then reused, so the title and hint are set
        // from isAdd and hintStr as they are on the first open.
        if (alertDialog == null) {
            albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
            alertDialog = albuilder.create();
            v = (LayoutInflater.from(this)).inflate(R.layout.edit_sign_dialog, null);
            TextView lable_title_tx = (TextView) v.findViewById(R.id.lable_title_tx);
            if (isAdd == 0) {
                lable_title_tx.setText("新增" + hintStr);
            } else {
                lable_title_tx.setText("编辑" + hintStr);
            }
            v.findViewById(R.id.iv_close).setOnClickListener(this);
            mLableNameEdit = (EditText) v.findViewById(R.id.et_sign_name);
            mLableNameEdit.setHint("请输入" + hintStr);
            mLableNameEdit.setText("");
            v.findViewById(R.id.setting_relative).setVisibility(View.GONE);
            v.findViewById(R.id.tv_off).setOnClickListener(this);
            alertDialog.setCanceledOnTouchOutside(true);
            v.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mLableNameEdit.setText("");
                }
            });
        }
        // The inflated layout is set after show so it replaces the dialog's default content;
        // clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditText inside the
        // AlertDialog.
        alertDialog.show();
        alertDialog.setContentView(v);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped for every response, including the result of an add.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                if (pageIndex == 1) {
                    mList.clear();
                }
                // If parseArray yields null, no rows are added, and on page 1 the list stays
                // cleared; null elements inside the array are skipped.
                JSONArray data = JSON.parseArray(json.getString("data"));
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject object = JSON.parseObject(data.get(i).toString());
                        if (object != null) {
                            PropertiesEntity entity = new PropertiesEntity();
                            entity.id = object.getIntValue("id");
                            entity.propterName = object.getString("name");
                            mList.add(entity);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // On a non-200 status the old rows are kept and the server's msg is shown.
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 5717) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
                // After a successful add, paging restarts at 1 so the reload replaces the list
                // instead of appending to it.
                pageIndex = 1;
                getData();
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object failureInfo, int requestCode) {
        // Rolls back the increment made by pull-up so the same page is requested again next time.
        // Example: a pull-up moves 1 to 2, the request fails, and pageIndex returns to 1; page 1
        // itself is never decremented.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, failureInfo);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_off) {
            // Empty input keeps the dialog open and sends nothing.
            if (TextUtils.isEmpty(mLableNameEdit.getText().toString())) {
                ToastUtils.showShortCenterToast(this, hintStr + "不能为空");
                return;
            }
            //文本不为空
            setLoadingDiaLog(true);
            // Every add request uses code 5717, whose success branch in onSuccess reloads the
            // list.
            if (isAdd == 0) {
                if (type == 2) {
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/AddRepairSource", 5717,
                            mapParameter(put("name", mLableNameEdit.getText().toString())), this);
                } else if (type == 3) {
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/AddRepairPriority", 5717,
                            mapParameter(put("name", mLableNameEdit.getText().toString())), this);
                } else if (type == 5) {
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/AddQuestionType", 5717,
                            mapParameter(put("name", mLableNameEdit.getText().toString())), this);
                }
            } else {//快捷回复类型
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/AddQuickReplyType", 5717,
                        mapParameter(put("name", mLableNameEdit.getText().toString())), this);
            }
            // The field is cleared and the dialog closed right after sending, before the server
            // answers; a failure is reported through onFailure.
            mLableNameEdit.setText("");
            alertDialog.dismiss();
        } else if (v.getId() == R.id.iv_close) {
            mLableNameEdit.setText("");
            alertDialog.dismiss();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes mList directly because the adapter shows mList in the same order.
        intent.putExtra("id", mList.get(position).id);
        intent.putExtra("name", mList.get(position).propterName);
        // The caller reads the "id" and "name" extras under result code 293.
        setResult(293, intent);
        finish();
    }

    /**
     * Shows each entity's name in one TextView per row, reusing recycled rows through a ViewHolder
     * stored as the row's tag.
     */
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity mContext, List<PropertiesEntity> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row gets its holder attached once, recycled rows reuse it, and the text is
            // reset on every call so no stale name remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
