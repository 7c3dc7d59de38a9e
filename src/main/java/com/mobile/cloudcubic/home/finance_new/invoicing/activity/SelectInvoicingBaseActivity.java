/*
 * Lets the user pick one item from a server-supplied list: a tax rate, an archive category or a
 * construction project, chosen by the "type" intent extra. onCreate sets the endpoint, title and
 * search box for that type, wires pull-to-refresh and search, then calls getData. Every list
 * request uses net code 355, so onSuccess hands the reply to mBind, which fills mList, the same
 * list object the adapter draws from. Tapping a row returns its projectId and name under result
 * code 293 and finishes. For type 2 the operation button opens a dialog that posts a new category
 * under code 20872 and reloads the list when the server accepts it.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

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

/**
 * 选择基础信息
 */
public class SelectInvoicingBaseActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private SearchView searchView;//搜索
    private PullToRefreshScrollView mScrollView;//列表滚动
    private ListViewScroll gencenterList;//列表
    /**
     * Shared by reference with RealEstateAdapter, so mBind only has to change this list and call
     * notifyDataSetChanged.
     */
    private List<PropertiesEntity> mList = new ArrayList<PropertiesEntity>();
    private View v;
    private RealEstateAdapter mAdapter;
    /**
     * 1 is tax rate, 2 is archive category, 3 is project, read once in onCreate; many later
     * branches test it.
     */
    private int type;//请求类型
    private String url;//请求地址
    private AlertDialog.Builder albuilder;
    private AlertDialog alertDialog;
    private EditText mLableNameEdit;
    /**
     * Sent only for type 3; types 1 and 2 fetch without parameters.
     */
    private String mKeyWord = ""; //搜索字符
    /**
     * One-based page. mBind clears the list only on page 1, so any request made with a higher
     * value appends to what is shown.
     */
    private int pageIndex = 1;//页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(SelectInvoicingBaseActivity.this);
        // Defaults to 0 when the caller sets no "type".
        type = getIntent().getIntExtra("type", 0);
        searchView = findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        // Types 1 and 2 load their whole list with one GET, so there is nothing to search and the
        // box is hidden.
        if (type == 1) {
            url = "/api/Invoice/GetTaxRate";
            setTitleContent("选择税率");
            searchView.setVisibility(View.GONE);
        } else if (type == 2) {
            url = "/api/Invoice/GetArchiveCategory";
            setTitleContent("选择归档类别");
            searchView.setVisibility(View.GONE);
            // Only type 2 gets the add button; onIntentClick also checks for type 2 before opening
            // the dialog.
            setOperationImage(R.mipmap.icon_all_add);//新增归档类别
        } else if (type == 3) {
            url = "/api/Invoice/GetInvoiceProject";
            setTitleContent("选择施工项目");
            searchView.setHint("请输入项目名称搜索");
        }
        gencenterList = findViewById(R.id.gencenter_list);
        mScrollView = findViewById(R.id.pullScrollview);
        // BOTH turns on pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenterList, SelectInvoicingBaseActivity.this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down drops any search and returns to page 1, so the reload replaces the
                // list with the unfiltered first page.
                searchView.setClear();
                pageIndex = 1;
                mKeyWord = "";
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Unpaged types have no next page, so the pull only ends the refresh animation.
                if (type == 1 || type == 2) {
                    mScrollView.onRefreshComplete();
                } else {
                    setLoadingDiaLog(true);
                    // The page is advanced before the request. If it fails, onFailure steps it
                    // back.
                    pageIndex = pageIndex + 1;
                    getData();
                }
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String search) {
                pageIndex = 1;
                // Removes any "&keyword=" text from the search string so that only the term goes
                // into the keyword parameter. Resetting to page 1 makes mBind replace the list
                // instead of appending to it.
                mKeyWord = search.replace("&keyword=", "");
                getData();
            }
        });
        mAdapter = new RealEstateAdapter(SelectInvoicingBaseActivity.this, mList);
        gencenterList.setAdapter(mAdapter);
        gencenterList.setOnItemClickListener(this);
        getData();
    }

    /**
     * Both branches use net code 355, so whichever type is shown, the reply reaches mBind.
     */
    private void getData() {
        setLoadingDiaLog(true);
        if (type == 1 || type == 2) {
            _Volley().ok_http_netCodeRequest_GET_JSON(url, 355, this);
        } else {
            // Paged POST sending pageIndex, Config.pageSize and the current keyword.
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355, mapParameter(put("keyword", mKeyWord)), this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_invoicing_activity_select_invoicing_base_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (type == 2) {
            showEditSignDialog();
        }
    }

    @Override
    public void onSuccess(String result, int netCode) {
        // The loading dialog and the refresh animation are stopped for any reply before the code
        // is checked.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (netCode == 355) {
            mBind(result);
        } else if (netCode == 20872) {
            JSONObject job = Utils.jsonIsTrue(result);
            if (job.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(SelectInvoicingBaseActivity.this, job.getString("msg"));
                getData();
            } else {
                DialogBox.alert(SelectInvoicingBaseActivity.this, job.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int netCode) {
        setLoadingDiaLog(false);
        // Only a failed list request past page 1 rolls the page back. Example: a pull-up from page
        // 2 sets 3, the request fails, the value returns to 2, and the next pull-up asks for page
        // 3 again.
        if (netCode == 355 && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(SelectInvoicingBaseActivity.this, result);
    }

    /**
     * Any status other than 200 shows the server's msg and leaves the list unchanged. Type 3 rows
     * map cId to id, projectId to projectId and projectAddress to propterName. Other types map id
     * to projectId and name to propterName. Either way onItemClick can read projectId and
     * propterName. A null or empty data array on a later page leaves the list as it was.
     */
    private void mBind(String result) {
        JSONObject job = Utils.jsonIsTrue(result);
        if (job.getIntValue("status") == 200) {
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONArray ja = JSON.parseArray(job.getString("data"));
            if (ja != null) {
                for (int i = 0; i < ja.size(); i++) {
                    // Each element is re-parsed from its string form; elements that parse to null
                    // are skipped.
                    JSONObject obj = JSON.parseObject(ja.get(i).toString());
                    if (obj != null) {
                        PropertiesEntity bean = new PropertiesEntity();
                        if (type == 3) {
                            bean.id = obj.getIntValue("cId");
                            bean.projectId = obj.getIntValue("projectId");
                            bean.propterName = obj.getString("projectAddress");
                        } else {
                            bean.projectId = obj.getIntValue("id");
                            bean.propterName = obj.getString("name");
                        }
                        mList.add(bean);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, job.getString("msg"));
        }


    }


    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Passes back the caller's own "position" extra (0 if absent) next to the chosen item.
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        intent.putExtra("projectId", mList.get(position).projectId);
        intent.putExtra("projectName", mList.get(position).propterName);
        // The result is sent with code 293 rather than RESULT_OK.
        setResult(293, intent);
        finish();
    }

    //ListView 子项类
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        /**
         * Holds the same list object as the activity's mList, passed in at construction.
         */
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity context, List<PropertiesEntity> mList) {
            this.mContext = context;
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_finance_new_project_payment_activity_select_order_base_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    /**
     * Handles the add-category dialog. Close clears the field and dismisses. Confirm refuses an
     * empty name with a toast and keeps the dialog open. Otherwise it posts the name as "content"
     * under code 20872, then clears the field and dismisses at once, without waiting for the
     * reply.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            mLableNameEdit.setText("");
            alertDialog.dismiss();
        } else if (id == R.id.tv_off) {
            if (TextUtils.isEmpty(mLableNameEdit.getText().toString())) {
                ToastUtils.showShortCenterToast(SelectInvoicingBaseActivity.this, "名称不能为空");
                return;
            }
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Invoice/AddArchiveType", 20872, mapParameter(put("content", mLableNameEdit.getText().toString())), this);
            mLableNameEdit.setText("");
            alertDialog.dismiss();
        }
    }

    /*
     *新增归档类别输入弹出框
     */
    private void showEditSignDialog() {
        // The dialog and its views are built once on first use and then reused. mLableNameEdit
        // exists only after this first call, and onClick reads it.
        if (alertDialog == null) {
            albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
            alertDialog = albuilder.create();
            v = LayoutInflater.from(this).inflate(R.layout.home_finance_new_invoicing_activity_select_invoicing_base_add_category_dialog, null);
            ((TextView) v.findViewById(R.id.lable_title_tx)).setText("新增归档类别");
            v.findViewById(R.id.iv_close).setOnClickListener(this);
            mLableNameEdit = (EditText) v.findViewById(R.id.et_sign_name);
            mLableNameEdit.setHint("请输入名称");
            v.findViewById(R.id.tv_off).setOnClickListener(this);
            alertDialog.setCanceledOnTouchOutside(true);
            v.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLableNameEdit.setText("");
                }
            });
        }
        alertDialog.show();
        // The custom view is set after show(), replacing the AlertDialog's default content.
        alertDialog.setContentView(v);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText inside the
        // AlertDialog.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
